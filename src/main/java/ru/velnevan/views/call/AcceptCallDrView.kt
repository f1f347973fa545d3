/*
 * Supplies the accept colour to the shared round call button and adds a click hook. setOnAccepted
 * replaces any earlier click listener.
 */
package ru.velnevan.views.call

import android.content.Context
import android.util.AttributeSet

/**
 * Round green button that answers an incoming call.
 */
class AcceptCallDrView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : CallButtonDrView(context, attributeSet, ACCEPT_COLOR) {

    fun setOnAccepted(callback: () -> Unit) {
        setOnClickListener { callback() }
    }

    private companion object {
        const val ACCEPT_COLOR = 0xFF319948.toInt()
    }
}
