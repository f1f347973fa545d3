/*
 * One-time event that opens an analysis's details by id and title.
 */
package ru.velnevan.app.ui.analyzes

sealed class ScreenEvent {
    class Details(val id: Long, val title: String) : ScreenEvent()
}
