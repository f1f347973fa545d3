package ru.velnevan.base

/**
 * A screen that handles back itself. True means the press was consumed.
 */
interface BackPressedHandler {
    fun onBackPressed(): Boolean
}
