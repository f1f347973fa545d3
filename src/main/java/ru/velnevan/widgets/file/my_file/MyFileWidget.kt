/*
 * Shows one file row: init inflates R.layout.w_my_file and looks up its child views once, then
 * setData binds a FilePresModel to them. The icon and the row get separate click listeners, so a
 * tap on the icon reports onImageClicked and a tap elsewhere on the row reports onClick.
 */
package ru.velnevan.widgets.file.my_file

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import ru.velnevan.views.DrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.file.FilePresModel

class MyFileWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {
    private var ivIcon: AppCompatImageView
    private var tvFileName: TranslatableTextDrView
    private var tvFileInfo: TranslatableTextDrView
    private var vDivider : DrView
    init {
        inflate(context, R.layout.w_my_file, this)
        ivIcon = findViewById(R.id.ivIcon)
        tvFileName = findViewById(R.id.tvFileName)
        tvFileInfo = findViewById(R.id.tvFileInfo)
        vDivider = findViewById(R.id.vDivider)
    }

    /**
     * Throws ClassCastException for any ItemData that is not a FilePresModel. Each call replaces
     * both listeners, so a reused view calls only the latest item's callbacks.
     */
    override fun setData(item: ItemData) {
        item as FilePresModel
        ivIcon.setImageResource(item.iconRes)
        tvFileName.setText(item.name)
        tvFileInfo.setText(item.date)
        ivIcon.setOnClickListener { item.onImageClicked.invoke(item) }
        setOnClickListener { item.onClick.invoke(item) }
    }
}
