/*
 * Shows a swipeable gallery of image URLs that opens at a chosen index and keeps a "N из total"
 * page counter in the title. newInstance stores the URLs and start index in the fragment
 * arguments. They are read lazily on first use. initView wires the pager to an ImagePageAdapter
 * and then updates the title on every page selection.
 */
package ru.velnevan.app.ui.image_page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.BaseFragment

class ImagePageScreen : BaseFragment(R.layout.s_image_pager) {
    /**
     * If the fragment has no arguments, this falls back to an empty array, and the counter total
     * then shows 0.
     */
    private val urls by lazy {
        arguments?.getStringArray(ARG_URLS) ?: arrayOf()
    }
    private val selectedPosition by lazy {
        // getInt already returns 0 for a missing key, so the elvis only covers a null arguments
        // bundle.
        arguments?.getInt(ARG_INDEX) ?: 0
    }

    private var vpImages: ViewPager2? = null
    private var pageAdapter: ImagePageAdapter? = null
    private var bBack: ImageView? = null
    private var tvTitle: TextView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        vpImages = view.findViewById(R.id.vpImages)
        bBack = view.findViewById(R.id.bBack)
        tvTitle = view.findViewById(R.id.tvTitle)
        pageAdapter = ImagePageAdapter(childFragmentManager, lifecycle, urls)
        vpImages?.let { vp ->
            vp.adapter = pageAdapter
            // The start item is applied before the page-change callback is registered.
            vp.currentItem = selectedPosition
            vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    changePageNumber(position)
                }
            })
        }
        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        // The title for the starting page is set here directly rather than through the callback.
        changePageNumber(selectedPosition)
    }

    private fun changePageNumber(selectPosition: Int) {
        // Converts the zero-based pager index to a one-based number: position 2 with 5 URLs yields
        // "3 из 5".
        val num = selectPosition + 1
        val text = "$num из ${urls.size}"
        resetTitle(text)
    }

    private fun resetTitle(title: String) {
        tvTitle?.text = title
    }

    companion object {
        private const val ARG_URLS = "ARG_URLS"
        private const val ARG_INDEX = "ARG_INDEX"

        fun newInstance(startPosition: Int, urls: Array<String>): ImagePageScreen {
            return ImagePageScreen().apply {
                // A freshly constructed fragment has no arguments, so this always builds a new
                // Bundle.
                arguments = this.arguments ?: Bundle().apply {
                    putInt(ARG_INDEX, startPosition)
                    putStringArray(ARG_URLS, urls)
                }
            }
        }
    }
}
