/*
 * One-time navigation event carrying the id of the specialization to open.
 */
package ru.velnevan.app.ui.all_specializations

sealed class ScreenEvent {
    class Details(val specializationId: Long) : ScreenEvent()
}
