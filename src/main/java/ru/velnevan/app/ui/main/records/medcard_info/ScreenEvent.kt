/*
 * Events the screen can emit: close, or open a medcard by its id.
 */
package ru.velnevan.app.ui.main.records.medcard_info

sealed class ScreenEvent {
    object Close : ScreenEvent()
    class Medcard(val id: Long) : ScreenEvent()
}
