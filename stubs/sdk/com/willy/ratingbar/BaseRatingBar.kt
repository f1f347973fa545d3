// Stand-in for a star rating bar library (com.willy.ratingbar), which no registry serves: a View of
// five stars whose rating (0 to 5, whole stars by touch, any fraction by code) the user sets by
// tapping or dragging. Stars are drawn with the filled and empty drawables given, or as plain
// star shapes until they are given.
package com.willy.ratingbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin

open class BaseRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun interface OnRatingChangeListener {
        fun onRatingChange(ratingBar: BaseRatingBar, rating: Float, fromUser: Boolean)
    }

    /**
     * Star count is fixed at five here, and the attributes go only to View, so rating-bar
     * attributes set in a layout (star count, rating, drawables) have no effect, unlike the
     * library, which reads them.
     */
    private val numStars = 5
    private val density = context.resources.displayMetrics.density
    private val defaultStarSize = (32 * density).toInt()
    private val starPadding = (4 * density).toInt()
    private var rating = 0f
    private var filledDrawable: Drawable? = null
    private var emptyDrawable: Drawable? = null
    private var listener: OnRatingChangeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = density * 1.5f }
    private val starPath = Path()

    init {
        isClickable = true
    }

    fun getRating(): Float = rating

    fun setRating(rating: Float) {
        setRating(rating, false)
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener?) {
        this.listener = listener
    }

    fun setFilledDrawable(drawable: Drawable) {
        filledDrawable = drawable
        requestLayout()
        invalidate()
    }

    fun setEmptyDrawable(drawable: Drawable) {
        emptyDrawable = drawable
        requestLayout()
        invalidate()
    }

    private fun setRating(value: Float, fromUser: Boolean) {
        val newRating = value.coerceIn(0f, numStars.toFloat())
        if (newRating == rating) return
        rating = newRating
        invalidate()
        listener?.onRatingChange(this, newRating, fromUser)
    }

    private val starSize: Int
        get() = maxOf(
            filledDrawable?.intrinsicWidth ?: 0,
            emptyDrawable?.intrinsicWidth ?: 0
        ).takeIf { it > 0 } ?: defaultStarSize

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = paddingLeft + paddingRight + numStars * starSize + (numStars - 1) * starPadding
        val height = paddingTop + paddingBottom + starSize
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val x = event.x - paddingLeft
                val stars = if (x <= 0f) 0f else ceil(x / (starSize + starPadding))
                setRating(stars, true)
                if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = starSize
        for (i in 0 until numStars) {
            val left = paddingLeft + i * (size + starPadding)
            val top = paddingTop
            val fill = (rating - i).coerceIn(0f, 1f)
            drawStar(canvas, emptyDrawable, false, left, top, size)
            if (fill > 0f) {
                canvas.save()
                canvas.clipRect(left.toFloat(), top.toFloat(), left + size * fill, (top + size).toFloat())
                drawStar(canvas, filledDrawable, true, left, top, size)
                canvas.restore()
            }
        }
    }

    private fun drawStar(canvas: Canvas, drawable: Drawable?, filled: Boolean, left: Int, top: Int, size: Int) {
        if (drawable != null) {
            drawable.setBounds(left, top, left + size, top + size)
            drawable.draw(canvas)
            return
        }
        val centerX = left + size / 2f
        val centerY = top + size / 2f
        val outer = size / 2f - paint.strokeWidth
        starPath.reset()
        for (point in 0 until 10) {
            val radius = if (point % 2 == 0) outer else outer * 0.4f
            val angle = Math.PI / 5 * point - Math.PI / 2
            val x = centerX + (radius * cos(angle)).toFloat()
            val y = centerY + (radius * sin(angle)).toFloat()
            if (point == 0) starPath.moveTo(x, y) else starPath.lineTo(x, y)
        }
        starPath.close()
        paint.style = if (filled) Paint.Style.FILL else Paint.Style.STROKE
        paint.color = if (filled) FILLED_COLOR else EMPTY_COLOR
        canvas.drawPath(starPath, paint)
    }

    private companion object {
        val FILLED_COLOR = Color.rgb(0xFF, 0xC1, 0x07)
        val EMPTY_COLOR = Color.rgb(0xBD, 0xBD, 0xBD)
    }
}
