package ru.velnevan.app.ui.on_boarding.page

/**
 * The host of the on-boarding pages.
 */
interface PageListener {
    fun nextPage()
    fun closePages()
    fun onActionClicked()
}
