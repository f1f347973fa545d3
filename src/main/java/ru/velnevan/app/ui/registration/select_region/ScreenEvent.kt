/*
 * Next destination after the region is sent: profile check or PIN creation.
 */
package ru.velnevan.app.ui.registration.select_region

sealed class ScreenEvent {

    object ProfileCheck : ScreenEvent()

    object PinCode : ScreenEvent()
}
