/*
 * Draws an archived telecheckup card from a TelechackupPresModel, inflating w_telecheckup_archive
 * and binding it with the same rules as TelecheckupItemWidget. setData colors the segmented
 * progress bar by whether the step count and current step are known, sets count and position only
 * when present, tints the status text, fills the four text views and wires a click that reports
 * the item's id. setColorPbs is called only when both step values exist and picks the segment
 * color from whether the last step has been reached.
 */
package ru.velnevan.widgets.telecheckup.archive

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.logD
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.progress_bar.ProgressBarSegment
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.telecheckup.TelechackupPresModel

class TelecheckupArchiveWidget (
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs), Widget {
    init {
        inflate(context, R.layout.w_telecheckup_archive, this)
    }

    /**
     * Declared after the init block, so these lookups run once the layout is inflated.
     */
    private val tvCategory: TranslatableTextDrView = findViewById(R.id.tvCategory)
    private val tvNote: TranslatableTextDrView = findViewById(R.id.tvNote)
    private val tvDescription: TranslatableTextDrView = findViewById(R.id.tvDescription)
    private val pbs = findViewById<ProgressBarSegment>(R.id.pbs)
    private val tvStatus: TranslatableTextDrView = findViewById(R.id.tvStatus)

    override fun setData(item: ItemData) {
        // Throws ClassCastException for any other ItemData; afterwards item is smart-cast.
        item as TelechackupPresModel
        pbs.apply {
            // Both step values unknown: LEAD2 outline and LEAD2 unselected segments.
            if(item.countSteps == null && item.currentStepInList == null) {
                background =
                    PaletteUtils.drawableOvalStroke(context, 5, ColorCodes.LEAD2)
                setSegmentBackgroundColor(
                    PaletteUtils.findColor(
                        context,
                        ColorCodes.LEAD2
                    )
                )
            }
            // Runs only with both values present; with exactly one present, neither this nor the
            // block above sets the background, so the previous one stays.
            if(item.countSteps != null && item.currentStepInList != null)
                setColorPbs(item.countSteps!!, item.currentStepInList!!)
            // Always LEAD2 for selected segments, set after the unselected color.
            setSegmentSelectedBackgroundColor(
                PaletteUtils.findColor(
                    context,
                    ColorCodes.LEAD2
                )
            )
            // Each missing value is logged, and that setter is not called.
            if(item.countSteps != null) setSegmentCount(item.countSteps!!)
            else logD("Unknown number of steps")
            if(item.currentStepInList != null) setPosition(item.currentStepInList!!)
            else logD("Current step unknown")
            pause()
        }
        // LEAD2 only in the both-unknown case, COAL8 otherwise.
        tvStatus.apply {
            setTextColor(
                if(item.countSteps == null && item.currentStepInList == null)
                    PaletteUtils.findColor(context, ColorCodes.LEAD2)
                else PaletteUtils.findColor(context, ColorCodes.COAL8)
            )
        }
        tvDescription.text = item.description
        tvNote.text = item.title
        tvStatus.text = item.titleStep
        tvCategory.text = item.category
        // Only the id reaches the callback, not the whole model.
        setOnClickListener { item.onClick.invoke(item.id) }
    }
    private fun setColorPbs(countSteps: Int, currentStepInList: Int) {
        pbs.apply {
            // Zero difference means the position equals the count, e.g. 4 of 4 gives LEAD2
            // segments, while 2 of 4 gives COAL3; the COAL2 outline is the same in both branches.
            if(countSteps - currentStepInList == 0){
                background = PaletteUtils.drawableOvalStroke(context, 5, ColorCodes.COAL2)
                setSegmentBackgroundColor(
                    PaletteUtils.findColor(
                        context,
                        ColorCodes.LEAD2
                    )
                )
            } else {
                background = PaletteUtils.drawableOvalStroke(context, 5, ColorCodes.COAL2)
                setSegmentBackgroundColor(
                    PaletteUtils.findColor(
                        context,
                        ColorCodes.COAL3
                    )
                )
            }
        }
    }
}
