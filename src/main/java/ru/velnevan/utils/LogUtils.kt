/*
 * Wraps android.util.Log at debug and error level; a null message is logged as the text "null".
 */
package ru.velnevan.utils

import android.util.Log

private const val DEFAULT_TAG = "velnevan"

fun logD(tag: String, message: String?) {
    Log.d(tag, message.toString())
}

fun logD(message: String?) = logD(DEFAULT_TAG, message)

/**
 * The receiver is the tag.
 */
@JvmName("logDWithTag")
fun String.logD(message: String?) = logD(this, message)

fun logE(tag: String, message: String?) {
    Log.e(tag, message.toString())
}
