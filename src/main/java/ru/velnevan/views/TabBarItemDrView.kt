/*
 * Assembles a tab item from an inflated icon, title and notification dot. The dot is coloured
 * ACCENT2 and hidden at the start. The parent bar sets isSelected, and the setSelected override
 * repaints the title and icon: LEAD2 when selected, POLLAR4 otherwise. setNotifications only
 * toggles the dot's visibility.
 */
package ru.velnevan.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.ImageViewCompat
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.goneIf

/**
 * One item of TabBarDrView: an icon (dr_icon), a title (locale_code_title) and a dot shown while
 * there are unseen notifications. The selected item is drawn in the accent colour.
 */
class TabBarItemDrView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    private val ivIcon: DrImageView
    private val tvTitle: TranslatableTextDrView
    private val vNotification: View

    init {
        inflate(context, R.layout.v_tab_bar_item, this)
        ivIcon = findViewById(R.id.ivIcon)
        tvTitle = findViewById(R.id.tvTitle)
        vNotification = findViewById(R.id.vNotification)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        vNotification.background = PaletteUtils.drawableOval(context, ColorCodes.ACCENT2)

        val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.TabBarItemDrView, 0, 0)
        val iconId = typedArray.getResourceId(R.styleable.TabBarItemDrView_dr_icon, 0)
        // A resource id of 0 means dr_icon was absent, so the layout's image is kept.
        if (iconId != 0) ivIcon.setImageResource(iconId)
        typedArray.getString(R.styleable.TabBarItemDrView_locale_code_title)?.let { tvTitle.changeTextTranslationCode(it) }
        typedArray.recycle()

        setNotifications(false)
        // Paints the unselected colours for the starting state; after this, only setSelected
        // repaints.
        refreshColors()
    }

    fun setNotifications(value: Boolean) {
        vNotification.goneIf(!value)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        refreshColors()
    }

    private fun refreshColors() {
        val color = PaletteUtils.findColor(context, if (isSelected) ColorCodes.LEAD2 else ColorCodes.POLLAR4)
        tvTitle.setTextColor(color)
        // The title and the icon tint share one colour, so they always change together.
        ImageViewCompat.setImageTintList(ivIcon, ColorStateList.valueOf(color))
    }
}
