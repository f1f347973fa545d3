/*
 * Extension functions bind a TabLayout to a ViewPager or ViewPager2, draw a rounded white
 * selected-tab indicator, and give every tab a custom text view. The ViewPager variant binds first
 * and then swaps in a view for each tab it created. The ViewPager2 variants check the titles
 * against the adapter and let a TabLayoutMediator request a view per position. Two private
 * builders wrap the context in a tab theme and return a TranslatableTextDrView showing the title
 * at that position.
 */
package ru.velnevan.views

import android.content.Context
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ru.velnevan.utils.getColorCompat

/**
 * setupWithViewPager has to run before the loop because it creates the tabs from the adapter; the
 * loop then reads pagesTitles by tab index, so an array shorter than tabCount fails with an index
 * error.
 */
fun TabLayout.setupWithRoundedTabs(viewPager: ViewPager, pagesTitles: Array<String>) {
    setupWithViewPager(viewPager)
    setSelectedTabIndicatorColor(context.getColorCompat(android.R.color.white))
    setSelectedTabIndicator(
        ContextCompat.getDrawable(context, ru.velnevan.base.R.drawable.rectangle_fill_white_radius_7dp)
    )
    for (position in 0 until tabCount) {
        val tab = getTabAt(position)
        tab?.customView = createTabView(context, position, pagesTitles)
    }
}

fun TabLayout.setupWithRoundedTabs(viewPager: ViewPager2, pagesTitles: Array<String>) {
    setSelectedTabIndicatorColor(context.getColorCompat(android.R.color.white))
    setSelectedTabIndicator(
        ContextCompat.getDrawable(context, ru.velnevan.base.R.drawable.rectangle_fill_white_radius_7dp)
    )
    // Attaching needs a non-null adapter whose itemCount equals the titles count; for example, 3
    // pages with 2 titles throws here before any tab exists.
    if (viewPager.adapter != null && pagesTitles.size == viewPager.adapter!!.itemCount) {
        TabLayoutMediator(this, viewPager) { tab, position ->
            tab.customView = createTabView(context, position, pagesTitles)
        }.attach()
    } else {
        throw Exception(
            "The size of list and the tab count should be equal!"
        )
    }
}

/**
 * Same flow as the ViewPager2 overload, but it uses the 8dp-radius indicator and the records tab
 * style.
 */
fun TabLayout.setupWithRoundedTabsRecords(viewPager: ViewPager2, pagesTitles: Array<String>) {
    setSelectedTabIndicatorColor(context.getColorCompat(android.R.color.white))
    setSelectedTabIndicator(
        ContextCompat.getDrawable(context, ru.velnevan.base.R.drawable.rectangle_fill_white_radius_8dp)
    )
    if (viewPager.adapter != null && pagesTitles.size == viewPager.adapter!!.itemCount) {
        TabLayoutMediator(this, viewPager) { tab, position ->
            tab.customView = createTabViewRecords(context, position, pagesTitles)
        }.attach()
    } else {
        throw Exception(
            "The size of list and the tab count should be equal!"
        )
    }
}

private fun createTabView(
    context: Context, position: Int, pagesTitles: Array<String>
): View {
    // The themed wrapper makes the new view pick up TabStyle attributes, since it has no XML
    // attribute set.
    val contextThemeWrapper = ContextThemeWrapper(context, ru.velnevan.base.R.style.TabStyle)
    val tabViewText = TranslatableTextDrView(contextThemeWrapper, null)
    tabViewText.setText(pagesTitles[position])
    return tabViewText
}

private fun createTabViewRecords(
    context: Context, position: Int, pagesTitles: Array<String>
): View {
    val contextThemeWrapper = ContextThemeWrapper(context, ru.velnevan.base.R.style.TabStyle_Records)
    val tabViewText = TranslatableTextDrView(contextThemeWrapper, null)
    tabViewText.setText(pagesTitles[position])
    return tabViewText
}
