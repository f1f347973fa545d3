/*
 * Draws one step tab from a StepPresModel. The circle's colour follows the step's status, the
 * number or the check follows completeness, and the underline follows selection. Every part is set
 * on each call, so a reused view keeps nothing from a previous step. A tap passes the model to its
 * onClick.
 */
package ru.velnevan.widgets.telecheckup.step

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.invisibleIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

/**
 * A step tab: its number, or a check once complete, its title, and a line under the chosen one.
 */
class StepWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_telecheckup_step, this)
    }

    private val vgNumberWrapper: View = findViewById(R.id.vgNumberWrapper)
    private val tvNumber: TextView = findViewById(R.id.tvNumber)
    private val ivCheckIcon: ImageView = findViewById(R.id.ivCheckIcon)
    private val tvTitle: TextView = findViewById(R.id.tvTitle)
    private val vUnderline: View = findViewById(R.id.vUnderline)

    override fun setData(item: ItemData) {
        item as StepPresModel
        val complete = item.completeStatus == TelecheckupStatus.COMPLETE
        // Only a NEXT status gets COAL3; COMPLETE, any other status and null all get LEAD2.
        vgNumberWrapper.background = PaletteUtils.drawableOval(
            context, if (item.completeStatus == TelecheckupStatus.NEXT) ColorCodes.COAL3 else ColorCodes.LEAD2
        )
        // position counts from 0, so the step at position 2 reads "3".
        tvNumber.text = (item.position + 1).toString()
        tvNumber.goneIf(complete)
        // Exactly one of the number and the check is shown. COMPLETE hides the number; any other
        // status, null included, hides the check.
        ivCheckIcon.goneIf(!complete)
        tvTitle.text = item.title
        vUnderline.invisibleIf(!item.selectStep)
        setOnClickListener { item.onClick(item) }
    }
}
