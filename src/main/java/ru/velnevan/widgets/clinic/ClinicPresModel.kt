/*
 * Data for one clinic row. Because it is a data class, equality and hashCode cover only the
 * constructor fields and never onClick.
 */
package ru.velnevan.widgets.clinic

import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.metro.MetroPresModel

data class ClinicPresModel(
    val name: String?,
    val address: String?,
    val icon: String?,
    val rating: String?,
    val isRatingBadgeVisible: Boolean,
    val metro: List<MetroPresModel>,
    val price: String?
) : ItemData {
    var onClick: (ClinicPresModel) -> Unit = {}
}
