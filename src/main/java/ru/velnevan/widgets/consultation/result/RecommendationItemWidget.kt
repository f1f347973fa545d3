/*
 * Pairs a Recommendation with the layout w_item_recommendation as one WidgetItem.
 */
package ru.velnevan.widgets.consultation.result

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class RecommendationItemWidget(override val itemData: Recommendation) : WidgetItem {
    override val res = R.layout.w_item_recommendation
}
