/*
 * The details screen's three states: loading, a mapped model, or a failed load that
 * loadConsultation can retry.
 */
package ru.velnevan.app.ui.consultation_details

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: ConsultationPresModel) : ScreenState()
    object Error : ScreenState()
}
