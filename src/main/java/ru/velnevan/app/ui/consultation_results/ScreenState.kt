/*
 * Loading, the combined results model, or a failure of either request.
 */
package ru.velnevan.app.ui.consultation_results

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: ConsultationResultsPresModel) : ScreenState()
    object Error : ScreenState()
}
