package ru.velnevan.app.ui.select_bank_card

/** What is paid for: an order of a consultation or a product. */
enum class PriceSource {
    ORDER,
    PRODUCT
}
