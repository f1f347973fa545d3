/*
 * Pairs an AnalysisGroupPresModel with w_item_categories_analizes for WidgetAdapter to inflate and
 * bind.
 */
package ru.velnevan.widgets.analyzes.groups_analyzes

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class GroupsAnalyzesItem(override val itemData: AnalysisGroupPresModel) : WidgetItem {
    override val res = R.layout.w_item_categories_analizes
}
