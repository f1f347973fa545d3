/*
 * Renders a FileData by feeding its files into a nested ListWidget. The layout is inflated in init
 * first, so rvWidget can be found when its field is initialized.
 */
package ru.velnevan.widgets.file.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.file.FileData
import ru.velnevan.widgets.file.my_file.MyFileItem

/**
 * The block of an order's result files, each a row as in My files.
 */
class FilesWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_layout_file, this)
    }

    private val rvWidget: ListWidget = findViewById(R.id.rvWidget)

    override fun setData(item: ItemData) {
        item as FileData
        // Each FilePresModel is wrapped in a MyFileItem in list order and handed to the ListWidget
        // through the infix setDataHideProgress. An empty list passes an empty list.
        rvWidget setDataHideProgress item.list.map { MyFileItem(it) }
    }
}
