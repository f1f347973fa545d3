/*
 * Close is the only event, posted after the server accepts a timezone.
 */
package ru.velnevan.app.ui.select_timezone_region

sealed class ScreenEvent {

    object Close : ScreenEvent()
}
