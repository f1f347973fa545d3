package ru.velnevan.app.ui.documents

/**
 * Which documents DocumentsScreen lists; the value travels in the screen's arguments.
 */
enum class DocumentsSource(val value: String) {
    REGISTRATION("registration"),
    CONSULTATION("consultation"),
    PRODUCT("product")
}
