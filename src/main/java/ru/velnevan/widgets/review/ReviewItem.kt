/*
 * Binds one review card's data to the row layout that shows it.
 */
package ru.velnevan.widgets.review

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ReviewItem(override val itemData: ReviewPresModel) : WidgetItem {
    override val res = R.layout.w_item_review
}
