/*
 * One analyses order with its laboratory, researches, files, price and payment data, all nullable
 * with null defaults.
 */
package ru.velnevan.data.api.network.models

class AnalyzesOrder (
    val orderId: Int? = null,
    val externalId: Any? = null,
    val laboratory: AnalysisLaboratory?= null,
    val guaranteeLetter: FileMetadata? = null,
    val researches: List<Researches>? = null,
    val prepareInfo: String? = null,
    val files: List<FileMetadata>? = null,
    val description: String? = null,
    val price: Int? = null,
    val priceFormat: String? = null,
    val notice: String? = null,
    val emc: Emc? = null,
    val pay: Pay? = null
)
