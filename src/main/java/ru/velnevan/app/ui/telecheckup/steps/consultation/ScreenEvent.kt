/*
 * Events the consultation step emits: one carries a consultation, the other a step id.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation

import ru.velnevan.data.api.network.models.Consultation

sealed class ScreenEvent {
    class ConsultationInfo(val consultation: Consultation) : ScreenEvent()
    class SearchDoctors(val stepId: Long) : ScreenEvent()
}
