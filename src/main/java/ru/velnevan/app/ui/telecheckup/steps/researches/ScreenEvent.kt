/*
 * Research step events: one carries text content, the other a step id.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches

sealed class ScreenEvent {
    class Analyses(val content: String) : ScreenEvent()
    class Laboratory(val stepId: Long) : ScreenEvent()
}
