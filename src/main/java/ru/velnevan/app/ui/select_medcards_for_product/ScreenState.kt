/*
 * Loading; adult and child rows kept apart; or Error when the load fails.
 */
package ru.velnevan.app.ui.select_medcards_for_product

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val adultEmc: List<EmcPresModel>, val childEmc: List<EmcPresModel>) : ScreenState()
    object Error : ScreenState()
}
