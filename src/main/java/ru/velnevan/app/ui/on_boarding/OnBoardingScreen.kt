/*
 * Follows OnBoardingViewModel's state: the loader while loading, a pager of page fragments once
 * pages arrive, and closing the top screen on Close. As the PageListener of its pages, it moves
 * the pager forward. Skip and the action button both go to the view model's closePages.
 */
package ru.velnevan.app.ui.on_boarding

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.on_boarding.page.OnBoardingFragment
import ru.velnevan.app.ui.on_boarding.page.PageListener
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.views.LoaderDrView

/**
 * The on-boarding pages in a pager; the last page's buttons, and skip, end it.
 */
class OnBoardingScreen : MvvmScreen<OnBoardingViewModel>(R.layout.s_on_boarding), PageListener {

    override val viewModel: OnBoardingViewModel by viewModel()

    private var vpPages: ViewPager2? = null
    private var pbLoader: LoaderDrView? = null

    override fun initView(view: View) {
        vpPages = view.findViewById(R.id.vpPages)
        pbLoader = view.findViewById(R.id.pbLoader)

        // Close comes both from an empty or failed load and from closePages, so the screen can
        // shut before any page is shown.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> pbLoader?.visibility = View.VISIBLE
                is ScreenState.Content -> showPages(it.pages)
                is ScreenState.Close -> screensManager.closeTopScreen()
            }
        }
    }

    private fun showPages(pages: List<OnBoardingPagePresModel>) {
        pbLoader?.visibility = View.GONE
        // Each Content state sets a new adapter. The adapter belongs to this fragment, so the page
        // fragments follow its lifecycle.
        vpPages?.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = pages.size
            override fun createFragment(position: Int): Fragment = OnBoardingFragment.newInstance(pages[position])
        }
    }

    override fun nextPage() {
        // ViewPager2 keeps the index within its pages, so on the last page this changes nothing.
        vpPages?.let { it.currentItem = it.currentItem + 1 }
    }

    override fun closePages() {
        viewModel.closePages()
    }

    override fun onActionClicked() {
        viewModel.closePages()
    }
}
