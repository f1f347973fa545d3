package ru.velnevan.widgets.telecheckup

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

/**
 * The only card of the strip, laid out full width.
 */
class TelechekupItemOne(override val itemData: TelechackupPresModel) : WidgetItem {
    override val res = R.layout.l_widget_telechackup_one_item
}
