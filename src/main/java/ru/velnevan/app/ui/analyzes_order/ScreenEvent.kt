/*
 * Events for the analyses-order screen: one carrying string content, and one to navigate up.
 */
package ru.velnevan.app.ui.analyzes_order

sealed class ScreenEvent{
    class Analyses(val content: String): ScreenEvent()
    object NavigateUp: ScreenEvent()
}
