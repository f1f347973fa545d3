package ru.velnevan.app.ui.main.stories

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * One page per story; only the current page is resumed, so only its frames run.
 */
class StoryPagerAdapter(
    fm: FragmentManager,
    private val stories: ArrayList<Story>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = stories.size

    override fun getItem(position: Int): Fragment = StoryDisplayFragment.newInstance(position, stories[position])

    /**
     * The page fragment the pager holds at position (made if it is not there yet).
     */
    fun findFragmentByPosition(viewPager: ViewPager, position: Int): Fragment? = try {
        instantiateItem(viewPager, position) as? Fragment
    } finally {
        finishUpdate(viewPager)
    }
}
