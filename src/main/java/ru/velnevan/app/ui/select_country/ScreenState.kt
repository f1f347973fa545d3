/*
 * Country list loading, or the loaded country rows.
 */
package ru.velnevan.app.ui.select_country

import ru.velnevan.widgets.countries.CountryItem

sealed class ScreenState {
    object Loading : ScreenState()
    data class Content(val items: List<CountryItem>) : ScreenState()
}
