/*
 * On-boarding is loading, showing its pages, or to be closed.
 */
package ru.velnevan.app.ui.on_boarding

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val pages: List<OnBoardingPagePresModel>) : ScreenState()
    object Close : ScreenState()
}
