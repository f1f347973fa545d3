/*
 * Draws one telecheckup card: category, title, description and step title as text, plus a
 * segmented progress bar. setData picks the bar's outline and segment colors from whether
 * countSteps and currentStepInList are known, sets count and position only when each is present,
 * then tints the status text to match. With both values null the bar and status use LEAD2; with
 * both set, setColorPbs chooses colors from how far the steps have progressed. Tapping the card
 * passes only the item's id to its onClick.
 */
package ru.velnevan.widgets.telecheckup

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

class TelecheckupItemWidget(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.i_telechackup_widget, this)
    }

    private val tvCategory: TranslatableTextDrView = findViewById(R.id.tvCategory)
    private val tvNote: TranslatableTextDrView = findViewById(R.id.tvNote)
    private val tvDescription: TranslatableTextDrView = findViewById(R.id.tvDescription)
    private val pbs = findViewById<ProgressBarSegment>(R.id.pbs)
    private val tvStatus: TranslatableTextDrView = findViewById(R.id.tvStatus)
    override fun setData(item: ItemData) {
            item as TelechackupPresModel

            pbs.apply {
                // If exactly one of the two values is null, neither this block nor setColorPbs
                // runs, so the bar keeps the background and segment color it already had.
                if(item.countSteps == null && item.currentStepInList == null) {
                    background = PaletteUtils.drawableOvalStroke(context, 5, ColorCodes.LEAD2)
                    setSegmentBackgroundColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
                }
                if(item.countSteps != null && item.currentStepInList != null) setColorPbs(item.countSteps!!, item.currentStepInList!!)
                // Selected segments get LEAD2 in every case, applied after the unselected color
                // chosen above.
                setSegmentSelectedBackgroundColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))


                // Count and position are applied independently; a missing value is only logged,
                // and no call is made to the bar for it.
                if(item.countSteps != null) setSegmentCount(item.countSteps!!) else logD("Unknown number of steps")
                if(item.currentStepInList != null) setPosition(item.currentStepInList!!) else logD("Current step unknown")
                pause()
            }

        tvStatus.apply {
            // LEAD2 only when both step values are unknown; any other case, including the
            // half-known one, gets COAL8.
            setTextColor(
                if(item.countSteps == null && item.currentStepInList == null) PaletteUtils.findColor(context, ColorCodes.LEAD2) else PaletteUtils.findColor(context, ColorCodes.COAL8))
        }

        tvDescription.text = item.description
        tvNote.text = item.title
        tvStatus.text = item.titleStep
        tvCategory.text = item.category

        setOnClickListener { item.onClick.invoke(item.id) }
    }
    /**
     * The outline is COAL2 in both branches; segments are LEAD2 when count equals position, e.g. 5
     * steps at position 5, and COAL3 otherwise, e.g. 5 steps at position 3.
     */
    private fun setColorPbs(countSteps: Int, currentStepInList: Int) {
            pbs.apply {
                if(countSteps - currentStepInList == 0){
                    background = PaletteUtils.drawableOvalStroke(context, 5, ColorCodes.COAL2)
                    setSegmentBackgroundColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
                } else {
                    background = PaletteUtils.drawableOvalStroke(context, 5, ColorCodes.COAL2)
                    setSegmentBackgroundColor(PaletteUtils.findColor(context, ColorCodes.COAL3))
                }
            }
    }

}
