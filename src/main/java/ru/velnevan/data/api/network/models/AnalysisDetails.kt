package ru.velnevan.data.api.network.models

/**
 * An analysis in full, with what to do before it.
 */
data class AnalysisDetails(
    val id: Long? = null,
    val name: String? = null,
    val description: String? = null,
    val prepareInfo: String? = null,
    val biomaterial: String? = null,
    val price: Int? = null,
    val priceFormat: String? = null,
    val timeToDone: String? = null
)
