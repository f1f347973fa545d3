/*
 * Lists the requests the settings view model sends to SettingsPopup, which turns each case into a
 * pushed screen, a browser page or a system settings page.
 */
package ru.velnevan.app.ui.main.settings

sealed class ScreenEvent {

    object Close: ScreenEvent()

    object BankCards: ScreenEvent()

    object Region: ScreenEvent()

    object Partner: ScreenEvent()

    object SettingsNotifications: ScreenEvent()

    object SettingsLocation: ScreenEvent()

    object Documents: ScreenEvent()

    object FAQ: ScreenEvent()

    object Host: ScreenEvent()

    /**
     * The profile rows open the full profile screen (SettingsMainFragment).
     */
    object Profile: ScreenEvent()

    /**
     * orderId is nullable and is passed on unchanged to ProductScreen.newInstance.
     */
    class Product(val productId: Long, val orderId: Long?): ScreenEvent()

}
