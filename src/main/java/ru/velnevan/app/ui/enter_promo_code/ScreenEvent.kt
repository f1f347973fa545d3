package ru.velnevan.app.ui.enter_promo_code

sealed class ScreenEvent {
    /** The code passed the check. */
    class PromoCodeSelected(val code: String) : ScreenEvent()
}
