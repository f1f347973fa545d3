package ru.velnevan.widgets.review

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

/**
 * The strip of review cards on the home tab.
 */
class ReviewItemLayout(data: ReviewData) : WidgetItem {
    override val itemData = data
    override val res = R.layout.w_layout_item_review
}
