/*
 * Shows the records screen: a two-page pager with a tab strip, plus settings and calendar buttons.
 * initView finds the views, builds the page adapter on the child fragment manager and this
 * fragment's lifecycle, then links pager and tabs both ways. Swiping a page selects its tab, and
 * tapping a tab sets the pager's current item.
 */
package ru.velnevan.app.ui.main.records

import android.os.Bundle
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.calendar.CalendarScreen
import ru.velnevan.app.ui.main.settings.SettingsPopup
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.views.DrImageView
import ru.velnevan.views.setupWithRoundedTabsRecords

class RecordsScreen : BaseFragment(R.layout.s_records) {

	private var viewPager: ViewPager2? = null
	private var tabLayout: TabLayout? = null
	private var bSettings: DrImageView? = null
	private var bCalendar: DrImageView? = null

	private var pageAdapter: RecordsPageAdapter? = null

	override fun initView(view: View, savedInstanceState: Bundle?) {
		viewPager = view.findViewById(R.id.viewPager)
		tabLayout = view.findViewById(R.id.tabLayout)
		bSettings = view.findViewById(R.id.bSettings)
		bCalendar = view.findViewById(R.id.bCalendar)

		// The child fragment manager keeps the page fragments nested under this screen.
		pageAdapter = RecordsPageAdapter(childFragmentManager, lifecycle)

		bSettings?.setOnClickListener {
			screensManager.showScreen(SettingsPopup())
		}
		// The calendar of visits, reached from the old my-notes screen before.
		bCalendar?.setOnClickListener {
			AnalyticalService.trackEvent(MetricType.CALENDAR.value)
			screensManager.showScreen(CalendarScreen())
		}

		// страница изменилась -> перемещаемся на соответствующую вкладку
		viewPager?.apply {
			(pageAdapter)?.apply {
				adapter = this
				// With only two pages, a limit of 2 keeps both pages created while either one is
				// shown.
				offscreenPageLimit = 2
				// Selecting the tab here also fires the tab listener below, which sets currentItem
				// to the same position.
				registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
					override fun onPageSelected(position: Int) {
						tabLayout?.apply {
							selectTab(getTabAt(position))
						}
					}
				})
			}
		}

		// Tabs are set up only when both views were found; the titles fall back to an empty array
		// if the adapter is missing.
		viewPager?.let { pager ->
			tabLayout?.let { tab ->
				tab.setupWithRoundedTabsRecords(pager, pageAdapter?.pagesTitles ?: emptyArray())
			}
		}

		// выбрана вкладка -> показываем соответствующую страницу
		tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
			override fun onTabSelected(tab: TabLayout.Tab) {
				// The tab's index is used directly as the page index, so tabs must follow the
				// adapter's page order.
				viewPager?.currentItem = tab.position
			}

			override fun onTabUnselected(tab: TabLayout.Tab) {}
			override fun onTabReselected(tab: TabLayout.Tab) {}

		})
	}
}
