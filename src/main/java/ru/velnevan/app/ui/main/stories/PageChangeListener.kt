/*
 * Remembers the selected page when a drag starts. Once the pager is idle again, it calls
 * onPageScrollCanceled if that same page is still selected.
 */
package ru.velnevan.app.ui.main.stories

import androidx.viewpager.widget.ViewPager

/**
 * Also reports a drag that ends on the page it started from.
 */
abstract class PageChangeListener : ViewPager.OnPageChangeListener {

    private var selectedPage = 0
    private var pageBeforeDrag: Int? = null

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

    override fun onPageSelected(position: Int) {
        selectedPage = position
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            // Only a drag sets pageBeforeDrag. After a programmatic page change it stays null,
            // never equals selectedPage, and so never counts as cancelled.
            ViewPager.SCROLL_STATE_DRAGGING -> pageBeforeDrag = selectedPage
            ViewPager.SCROLL_STATE_IDLE -> {
                if (pageBeforeDrag == selectedPage) onPageScrollCanceled()
                pageBeforeDrag = null
            }
        }
    }

    abstract fun onPageScrollCanceled()
}
