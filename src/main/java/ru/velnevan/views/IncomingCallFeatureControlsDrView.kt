/*
 * Builds a round on/off toggle from an inflated icon and title, with the circle and icon colours
 * driven by the selected state. Both the click path and a call to setSelected from code go through
 * refreshColors, so the look follows isSelected either way. The click listener flips the state and
 * then passes the new value to the stored callback. That callback starts as a no-op, so clicks
 * before setOnSelectionChanged only change the look.
 */
package ru.velnevan.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.widget.ImageViewCompat
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils

/**
 * On/off switch of a call feature (microphone, camera, speaker): a round icon (dr_icon) with a
 * title (locale_code_title). A click flips isSelected and reports it; setting isSelected in code
 * reports nothing.
 */
class IncomingCallFeatureControlsDrView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    private val ivIcon: DrImageView
    private val tvTitle: TranslatableTextDrView
    /**
     * setOnSelectionChanged replaces this rather than adding to it, so only one listener is kept.
     */
    private var onSelectionChanged: (Boolean) -> Unit = {}

    init {
        inflate(context, R.layout.v_incoming_call_feature_control, this)
        ivIcon = findViewById(R.id.ivIcon)
        tvTitle = findViewById(R.id.tvTitle)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        tvTitle.setTextColor(PaletteUtils.findColor(context, ColorCodes.COAL2))

        val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.IncomingCallFeatureControlsDrView, 0, 0)
        val iconId = typedArray.getResourceId(R.styleable.IncomingCallFeatureControlsDrView_dr_icon, 0)
        // 0 means dr_icon was not given, so the layout's own image stays.
        if (iconId != 0) ivIcon.setImageResource(iconId)
        typedArray.getString(R.styleable.IncomingCallFeatureControlsDrView_locale_code_title)?.let {
            tvTitle.changeTextTranslationCode(it)
        }
        typedArray.recycle()

        // Applies the colours for the starting state, since afterwards only setSelected refreshes
        // them.
        refreshColors()
        setOnClickListener {
            isSelected = !isSelected
            // isSelected is read after the flip, so the callback receives the new state.
            onSelectionChanged(isSelected)
        }
    }

    fun setOnSelectionChanged(callback: (Boolean) -> Unit) {
        onSelectionChanged = callback
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        refreshColors()
    }

    /**
     * A switched-on feature shows a light circle with a dark icon, a switched-off one the reverse.
     */
    private fun refreshColors() {
        val circle = if (isSelected) ColorCodes.COAL2 else ColorCodes.POLLAR4
        val icon = if (isSelected) ColorCodes.POLLAR6 else ColorCodes.COAL2
        ivIcon.background = PaletteUtils.drawableOval(context, circle)
        ImageViewCompat.setImageTintList(ivIcon, ColorStateList.valueOf(PaletteUtils.findColor(context, icon)))
    }
}
