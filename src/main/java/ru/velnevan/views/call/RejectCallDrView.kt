/*
 * Supplies the reject colour to the shared round call button. setOnReject replaces any click
 * listener set earlier.
 */
package ru.velnevan.views.call

import android.content.Context
import android.util.AttributeSet

/**
 * Round red button that rejects an incoming call.
 */
class RejectCallDrView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : CallButtonDrView(context, attributeSet, REJECT_COLOR) {

    fun setOnReject(callback: () -> Unit) {
        setOnClickListener { callback() }
    }

    private companion object {
        const val REJECT_COLOR = 0xFFFC715A.toInt()
    }
}
