/*
 * States of the analysis details screen: loading, mapped content, or failure.
 */
package ru.velnevan.app.ui.analyses_details

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: AnalysisDetailsPresModel) : ScreenState()
    object Error : ScreenState()
}
