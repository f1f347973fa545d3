package ru.velnevan.data.api.network.models

/**
 * The medcards a product or telecheckup can cover, and how many of them.
 */
data class TelecheckupMedcardsInfo(
    val maxCount: Int? = null,
    val selectedIds: List<Long>? = null,
    val medcards: List<Medcard>? = null
)
