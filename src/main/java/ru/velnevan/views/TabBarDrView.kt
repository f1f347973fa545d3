package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils

/**
 * Bottom tab bar. Its items are the child views declared in the layout; a click on one reports
 * the child's id, and changeSelectedItem marks the child with that id as selected.
 */
class TabBarDrView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    private var onItemClickedCallback: (Int) -> Unit = {}

    init {
        orientation = HORIZONTAL
        setBackgroundColor(PaletteUtils.findColor(context, ColorCodes.COAL2))
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { onItemClickedCallback(it.id) }
    }

    fun setOnItemClickedCallback(callback: (Int) -> Unit) {
        onItemClickedCallback = callback
    }

    fun changeSelectedItem(itemId: Int) {
        children.forEach { it.isSelected = it.id == itemId }
    }
}
