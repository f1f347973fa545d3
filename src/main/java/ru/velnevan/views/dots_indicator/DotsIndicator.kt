/*
 * Draws one dot per adapter item and highlights the current position; it learns both only from a
 * RecyclerView scroll listener. update stores them and triggers a remeasure and redraw only when
 * one of them changes. The width comes from the dot count, so the view grows and shrinks with the
 * list.
 */
package ru.velnevan.views.dots_indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dpf

/**
 * Row of dots, one per item of a horizontal list; the dot of the first fully visible item is
 * drawn in the accent colour. It follows the list's scrolling and its data changes.
 */
class DotsIndicator @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : View(context, attributeSet) {

    private var count = 0
    private var current = 0

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = PaletteUtils.findColor(context, ColorCodes.POLLAR3)
    }
    private val currentDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = PaletteUtils.findColor(context, ColorCodes.LEAD2)
    }

    /**
     * RecyclerView reports a scroll of 0 after every layout, so a data change is seen here too.
     */
    fun setRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                // Falls back to the first partly visible item when none is fully visible, and to 0
                // when there is no LinearLayoutManager.
                val first = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
                update(
                    recyclerView.adapter?.itemCount ?: 0,
                    if (first != RecyclerView.NO_POSITION) first else layoutManager?.findFirstVisibleItemPosition() ?: 0
                )
            }
        })
    }

    private fun update(count: Int, current: Int) {
        if (count == this.count && current == this.current) return
        this.count = count
        // An empty list reports -1, which is stored as 0.
        this.current = current.coerceAtLeast(0)
        // requestLayout is needed because the width depends on count; invalidate alone would keep
        // the old size.
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each dot takes its size plus one gap. With 6 dp dots and 6 dp gaps, 5 items ask for 60
        // dp.
        val step = DOT_SIZE.dpf(context) + DOT_GAP.dpf(context)
        setMeasuredDimension(
            resolveSize((count * step).toInt(), widthMeasureSpec),
            resolveSize((DOT_SIZE.dpf(context) + paddingTop + paddingBottom).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = DOT_SIZE.dpf(context) / 2
        val step = DOT_SIZE.dpf(context) + DOT_GAP.dpf(context)
        // Centres the row without its trailing gap. For example, at a density of 1, with a width
        // of 100 px, 5 dots, a 12 px step and a 6 px gap: (100 - 60 + 6) / 2 + 3 = 26 px for the
        // first centre, leaving 23 px on each side.
        val start = (width - count * step + DOT_GAP.dpf(context)) / 2 + radius
        for (index in 0 until count) {
            canvas.drawCircle(start + index * step, height / 2f, radius, if (index == current) currentDotPaint else dotPaint)
        }
    }

    private companion object {
        const val DOT_SIZE = 6
        const val DOT_GAP = 6
    }
}
