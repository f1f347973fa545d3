package ru.velnevan.app.ui.consultation_results

/**
 * type is the reception type: 2 for a visit to the clinic.
 */
class ConsultationResultsPresModel(
    val doctor: Doctor,
    val startDateTime: String,
    val isResults: Boolean,
    val roleAssistant: Boolean,
    val results: List<ResultsListItemPresModel>,
    val chatButtonText: String,
    val canRepeatOrder: Boolean,
    val type: Long
) {
    class Doctor(val name: String, val avatar: String?, val experience: String)
}
