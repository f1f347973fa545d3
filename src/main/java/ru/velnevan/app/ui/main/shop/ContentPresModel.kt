/*
 * The catalogue content as two widget lists: the category items and the product items.
 */
package ru.velnevan.app.ui.main.shop

import ru.velnevan.widgets.base.WidgetItem

class ContentPresModel(
    val categories: List<WidgetItem>,
    val products: List<WidgetItem>
)
