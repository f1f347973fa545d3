/*
 * Taps on archive items. Each opens consultation details, analyzes, results or a telecheckup by
 * id, or a doctor by doctor and specialization ids.
 */
package ru.velnevan.app.ui.main.records.archive

sealed class ScreenEvent {
    class Details(val id: Long) : ScreenEvent()
    class Analyzes(val id: Long) : ScreenEvent()
    class Result(val id: Long) : ScreenEvent()
    class Telecheckup(val id: Long) : ScreenEvent()
    class Doctor(val doctorId: Long, val specializationId: Long) : ScreenEvent()
}
