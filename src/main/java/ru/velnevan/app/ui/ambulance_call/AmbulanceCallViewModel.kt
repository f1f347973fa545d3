/*
 * Logs an emergency analytics event, then opens the phone app with the short number held in the
 * companion object.
 */
package ru.velnevan.app.ui.ambulance_call

import androidx.lifecycle.ViewModel
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.activities.StartActivitiesManager

class AmbulanceCallViewModel(
    private val startActivitiesManager: StartActivitiesManager
) : ViewModel() {

    fun onCall() {
        // Tracking comes first, so it runs whatever openPhoneApp does next.
        AnalyticalService.trackEvent(MetricType.EMERGENCY.value)
        startActivitiesManager.openPhoneApp(AMBULANCE_PHONE)
    }

    companion object {
        /**
         * The ambulance's short number.
         */
        private const val AMBULANCE_PHONE = "103"
    }
}
