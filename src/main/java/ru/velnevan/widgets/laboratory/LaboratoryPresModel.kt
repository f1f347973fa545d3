package ru.velnevan.widgets.laboratory

import ru.velnevan.widgets.base.ItemData

/**
 * A laboratory: its picture, name (of its network), address and working hours. The info popup
 * shows it with a select and a close button.
 */
class LaboratoryPresModel(
    val id: Long?,
    val picture: String?,
    val name: String?,
    val address: String?,
    val workTime: String?
) : ItemData {
    var onClick: (Long) -> Unit = {}
    var onClickClose: () -> Unit = {}
}
