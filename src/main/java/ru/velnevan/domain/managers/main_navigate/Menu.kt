/*
 * Lists the top-level screens the main-screen navigation switches between.
 */
package ru.velnevan.domain.managers.main_navigate

enum class Menu {
    HOME,
    CHAT,
    RECORDS
}
