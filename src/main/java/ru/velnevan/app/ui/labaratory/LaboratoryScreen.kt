/*
 * Hosts the laboratory list and map pages in a ViewPager2 under a tab bar, plus back and
 * support-phone buttons. The step id from the arguments is handed to the page adapter. Swiping is
 * turned off, so pages change through tab selection, and the pager's page callback mirrors the
 * current page back onto the tabs.
 */
package ru.velnevan.app.ui.labaratory

import android.os.Bundle
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout

import org.koin.android.ext.android.inject

import ru.velnevan.app.R
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.views.DrImageView
import ru.velnevan.views.setupWithRoundedTabs

class LaboratoryScreen : BaseFragment(R.layout.s_laboratory) {
    /**
     * Null only if no arguments were set; then no adapter is created and the tabs get an empty
     * title array.
     */
    private val telecheckupStepId by lazy { arguments?.getLong(ARG_TELECHECKUP_STEP_ID) }
    private val showSupportPhonesService by inject<ShowSupportPhonesService>()

    private var bBack: DrImageView? = null
    private var bPhone: DrImageView? = null
    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null
    private var pageAdapter: LaboratoriesPageAdapter? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bBack = view.findViewById(R.id.bBack)
        bPhone = view.findViewById(R.id.bPhone)
        viewPager = view.findViewById(R.id.viewPager)
        tabLayout = view.findViewById(R.id.tabLayout)

        pageAdapter = telecheckupStepId?.let { LaboratoriesPageAdapter(childFragmentManager, lifecycle, it) }

        viewPager?.apply {
            adapter = pageAdapter
            // With two pages this keeps both fragments alive, so switching tabs does not recreate
            // them.
            offscreenPageLimit = 2
            // ViewPager2 clamps the index to the last page
            setCurrentItem(2, false)
            // Swipes are disabled; the tab listener below is what changes pages.
            isUserInputEnabled = false
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Keeps the highlighted tab in step with the page shown.
                    tabLayout?.selectTab(tabLayout?.getTabAt(position))
                }
            })
        }

        viewPager?.let { viewPager ->
            tabLayout?.setupWithRoundedTabs(viewPager, pageAdapter?.pagesTitles ?: emptyArray())
        }

        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab taps drive the pager, since the pager itself takes no touch input.
                viewPager?.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        bPhone?.setOnClickListener {
            showSupportPhones()
        }
    }

    fun showSupportPhones() {
        // Delegates to the injected service; the phone button calls it.
        showSupportPhonesService.showSupportPhonesSelector()
    }

    companion object {
        private const val ARG_TELECHECKUP_STEP_ID: String = "ARG_TELECHECKUP_STEP_ID"

        fun newInstance(telecheckupStepId: Long) =
            LaboratoryScreen().apply {
                // On a freshly constructed fragment arguments is null, so a new Bundle with the
                // step id is created.
                arguments = arguments ?: Bundle().apply {
                    putLong(ARG_TELECHECKUP_STEP_ID, telecheckupStepId)
                }
            }
    }
}
