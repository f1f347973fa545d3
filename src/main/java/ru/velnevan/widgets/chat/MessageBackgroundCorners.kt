package ru.velnevan.widgets.chat

import android.content.Context
import ru.velnevan.utils.dp

/**
 * Corner radii of a message bubble in dp, clockwise from the top left.
 */
class MessageBackgroundCorners(
    private val topLeft: Int,
    private val topRight: Int,
    private val bottomRight: Int,
    private val bottomLeft: Int
) {

    /**
     * The eight pixel radii GradientDrawable.cornerRadii takes, an x and a y for each corner.
     */
    fun getArray(context: Context): FloatArray =
        listOf(topLeft, topRight, bottomRight, bottomLeft)
            .flatMap { listOf(it.dp(context).toFloat(), it.dp(context).toFloat()) }
            .toFloatArray()
}
