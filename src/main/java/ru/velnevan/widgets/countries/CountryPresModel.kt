/*
 * Country and phone code data; data-class equality ignores onClick, which is declared outside the
 * constructor.
 */
package ru.velnevan.widgets.countries

import ru.velnevan.widgets.base.ItemData

data class CountryPresModel(
    val title: String?,
    val phoneCode: String?,
    val isLast: Boolean = false
) : ItemData {
    var onClick: (CountryPresModel) -> Unit = {}
}
