/*
 * Builds the notes screen: a toolbar title that fades in, a calendar button, and a ViewPager2 of
 * planned and completed pages tied to rounded tabs. initView finds the views and creates the
 * adapter before the pager and tabs use it. Page changes select the matching tab, and tab taps
 * move the pager, so each side follows the other. The calendar button logs an analytics event and
 * then opens the calendar screen.
 */
package ru.velnevan.app.ui.main.my_notes

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.calendar.CalendarScreen
import ru.velnevan.base.Screen
import ru.velnevan.utils.addOnStartListener
import ru.velnevan.utils.dp
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.setupWithRoundedTabs

class MyNotesMainFragment : Screen(R.layout.f_main_my_notes) {

  /**
   * Held so the tab setup can read the page titles.
   */
  private var pageAdapter: MyNotePagerAdapter? = null

  private var tvToolbarTitle: TranslatableTextDrView? = null
  private var bCalendar: DrImageView? = null

  private var tabLayout: TabLayout? = null
  private var viewPager: ViewPager2? = null

  override fun initView(view: View) {
    tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
    bCalendar = view.findViewById(R.id.bCalendar)
    viewPager = view.findViewById(R.id.viewPager)
    tabLayout = view.findViewById(R.id.tabLayout)

    pageAdapter = MyNotePagerAdapter(childFragmentManager, lifecycle)

    bCalendar?.setOnClickListener { showCalendar() }

    // The title only animates when it is not already visible, so it does not replay if it is
    // shown.
    if (tvToolbarTitle?.isVisible != true) {
      ValueAnimator.ofFloat(0F, 1F).apply {
        addUpdateListener {
          tvToolbarTitle?.alpha = it.animatedValue as Float
          // The title slides in from 16dp to 0 as the value rises; at 0.5 the offset is 8dp and
          // alpha is 0.5.
          tvToolbarTitle?.translationX = (1 - it.animatedValue as Float) * 16.dp(context)
        }

        // Alpha is set to 0 before the view is made visible, so the title does not appear fully
        // opaque before the first frame.
        addOnStartListener {
          tvToolbarTitle?.alpha = 0F
          tvToolbarTitle?.visible()
        }

        interpolator = DecelerateInterpolator()
        duration = 450L
      }.start()
    }

    viewPager?.apply {
      adapter = pageAdapter
      // With a limit of 2, both pages can stay alive off screen.
      offscreenPageLimit = 2
      registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
          tabLayout?.selectTab(tabLayout?.getTabAt(position))
        }
      })
    }

    viewPager?.let {
      // If the adapter is null, the tabs are set up with no titles.
      tabLayout?.setupWithRoundedTabs(it, pageAdapter?.pagesTitles ?: emptyArray())
    }

    tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabSelected(tab: TabLayout.Tab) {
        // Setting currentItem fires onPageSelected, which selects this same tab again.
        viewPager?.currentItem = tab.position
      }

      override fun onTabUnselected(tab: TabLayout.Tab) {
        // stub
      }

      override fun onTabReselected(tab: TabLayout.Tab) {
        // stub
      }
    })
  }

  private fun showCalendar() {
    AnalyticalService.trackEvent(MetricType.CALENDAR.value)
    screensManager.showScreen(CalendarScreen())
  }
}
