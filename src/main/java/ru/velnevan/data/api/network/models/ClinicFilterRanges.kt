/*
 * Carries a price range with its currency symbol, a time-of-day range, and lists of experience,
 * degree and category choices. The degree and category lists default to empty lists, while
 * experienceList defaults to null.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalTime

/**
 * The bounds and choices of the doctors' filter.
 */
data class ClinicFilterRanges(
    val priceSymbol: String? = null,
    val minPrice: Int? = null,
    val maxPrice: Int? = null,
    val minTime: LocalTime? = null,
    val maxTime: LocalTime? = null,
    val experienceList: List<Experience>? = null,
    val degrees: List<Item> = emptyList(),
    val categories: List<Item> = emptyList()
) {
    data class Experience(
        val id: Long = 0,
        val value: String = ""
    )

    data class Item(
        val id: Long = 0,
        val value: String = ""
    )
}
