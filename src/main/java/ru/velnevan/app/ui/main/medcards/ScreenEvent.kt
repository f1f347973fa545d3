/*
 * One-shot navigation events: open a card by id, or add one.
 */
package ru.velnevan.app.ui.main.medcards

sealed class ScreenEvent {
    class Medcard(val id: Long): ScreenEvent()
    object AddMedcard: ScreenEvent()
}
