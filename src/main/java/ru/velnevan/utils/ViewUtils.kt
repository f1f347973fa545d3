package ru.velnevan.utils

import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

infix fun View?.goneIf(isGone: Boolean) = if (isGone) gone() else visible()

infix fun View?.invisibleIf(isInvisible: Boolean) = if (isInvisible) invisible() else visible()

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

/**
 * Null removes the tint.
 */
fun ImageView.setTintColor(color: Int?) =
    ImageViewCompat.setImageTintList(this, color?.let { ColorStateList.valueOf(it) })

/**
 * Null is shown as empty text.
 */
fun TextView.setHtmlText(html: String?) {
    text = HtmlCompat.fromHtml(html.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * Replaces every link span of the text with one drawn without an underline; the links still work.
 */
fun TextView.stripUnderlines() {
    val spannable = SpannableString(text)
    spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { span ->
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        spannable.removeSpan(span)
        spannable.setSpan(object : URLSpan(span.url) {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = spannable
}

/**
 * The cursor drawable can be set only from API 29; older versions keep the theme's cursor.
 */
fun EditText.changeCursorDrawable(drawable: Drawable) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        textCursorDrawable = drawable
    }
}

/**
 * Strikes the text through, as for an old price.
 */
fun TextView.setCrossLineEnabled(enabled: Boolean) {
    paintFlags = if (enabled) paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    else paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
}

fun RecyclerView.tuneVertical(adapter: RecyclerView.Adapter<*>) = tune(adapter, RecyclerView.VERTICAL)

fun RecyclerView.tuneHorizontal(adapter: RecyclerView.Adapter<*>) = tune(adapter, RecyclerView.HORIZONTAL)

private fun RecyclerView.tune(adapter: RecyclerView.Adapter<*>, orientation: Int) {
    layoutManager = LinearLayoutManager(context, orientation, false)
    this.adapter = adapter
}

/**
 * Turns a when statement into an expression, so the compiler checks that it covers every case.
 */
val <T> T.exhaustive: T
    get() = this
