/*
 * Help-finding card data; data-class equality ignores onClick, since it is declared outside the
 * constructor.
 */
package ru.velnevan.widgets.help_finding

import ru.velnevan.widgets.base.ItemData

data class HelpFindingPresModel(
    val title: String?,
    val subTitle: String?,
    val color: Int,
    val imageUrl: String?
) : ItemData {
    var onClick: () -> Unit = {}
}
