/*
 * Pairs an archived telecheckup model with the i_telechackup_archive layout for rendering in a
 * list.
 */
package ru.velnevan.widgets.telecheckup.archive

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.telecheckup.TelechackupPresModel

class TelecheckupArchiveItem(
    override val itemData: TelechackupPresModel
): WidgetItem {

    override val res = R.layout.i_telechackup_archive

}
