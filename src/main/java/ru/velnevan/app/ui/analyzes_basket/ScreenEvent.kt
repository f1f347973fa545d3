/*
 * One-time events: open an analysis's details, or open a laboratory popup.
 */
package ru.velnevan.app.ui.analyzes_basket

sealed class ScreenEvent {
    class Details(val id: Long, val title: String) : ScreenEvent()
    class Laboratory(val labId: Long) : ScreenEvent()
}
