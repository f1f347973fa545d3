/*
 * Destinations the promo code screen can be sent to.
 */
package ru.velnevan.app.ui.registration.promo_code

sealed class ScreenEvent {

    object PinCode : ScreenEvent()

    object Esia : ScreenEvent()

    object ProfileCheck : ScreenEvent()
}
