package ru.velnevan.data.api.network.models

/**
 * A laboratory analysis of the catalogue.
 */
data class Analysis(
    val id: Long? = null,
    val name: String? = null,
    val price: Int? = null,
    val priceFormat: String? = null,
    val timeToDone: String? = null
)
