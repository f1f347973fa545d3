package ru.velnevan.data.api.network.models

/**
 * The page where a new bank card is bound.
 */
data class BankCardsBind(
    val url: String? = null
)
