package ru.velnevan.app.ui.main

import androidx.fragment.app.Fragment
import ru.velnevan.domain.managers.main_navigate.Menu

/**
 * Ties the main screen's tabs together: tab bar item ids, pager positions (Menu ordinals) and the
 * fragment each page shows.
 */
interface TabBinder {
    fun getPositionByItemId(itemId: Int): Menu
    fun getFragmentByPosition(position: Int): Fragment
    fun getPositionByItem(menu: Menu): Int
}
