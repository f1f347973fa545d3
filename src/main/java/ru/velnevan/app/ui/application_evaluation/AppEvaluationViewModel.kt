/*
 * Keeps the chosen star grade and turns the estimate action into an analytics event plus a close
 * event for the popup. setRateApp must run before setTrackerRate, or the tracked grade stays 0.
 * showDialog shows a translated thank-you message with a heart image through DialogsManager.
 */
package ru.velnevan.app.ui.application_evaluation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.R
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class AppEvaluationViewModel(
    private val translationInteractor: TranslationInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * 0 means no stars were chosen yet.
     */
    private var gradeApp = 0

    fun setRateApp(value: Int) {
        gradeApp = value
    }

    fun showDialog() {
        dialogsManager.showMessage(
            title = translationInteractor.findTranslationInCache("rate.dialog.title"),
            content = translationInteractor.findTranslationInCache("rate.dialog.description"),
            positiveActionTitle = translationInteractor.findTranslationInCache("rate.dialog.button"),
            imageRes = R.drawable.ic_heart_active
        )
    }

    fun setTrackerRate() {
        AnalyticalService.trackEvent(MetricType.GRADE_APP.value, gradeApp.toString())

        // Low ratings get the in-app dialog; others are sent to the Play review flow.
        if (gradeApp in 1..3) {

            closeScreen(true)
        } else {

            // Grades 0, 4 and 5 land here. For example, 5 gives CloseScreen(false), and the popup
            // then opens the Play review.
            closeScreen(false)
        }
    }

    private fun closeScreen(value: Boolean) {
        // postValue lets this be sent from any thread.
        _screenEvent.postValue(ScreenEvent.CloseScreen(value))
    }
}
