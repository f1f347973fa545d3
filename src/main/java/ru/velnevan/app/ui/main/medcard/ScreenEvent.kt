/*
 * Medcard screen events: open a consultation's result, its details or a laboratory, or close.
 */
package ru.velnevan.app.ui.main.medcard

sealed class ScreenEvent {
    class ConsultationResult(val id: Long) : ScreenEvent()
    class ConsultationDetails(val id: Long) : ScreenEvent()
    class Laboratory(val id: Long) : ScreenEvent()
    object Close : ScreenEvent()
}
