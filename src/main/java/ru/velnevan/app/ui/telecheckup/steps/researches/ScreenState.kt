/*
 * Exactly one applies: Loading, the mapped research rows, or Error.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<ResearchPresModel>) : ScreenState()
    object Error : ScreenState()
}
