/*
 * Supplies two laboratory pages, list and map, to a ViewPager2, with their tab titles read from
 * the translation cache. Both pages are created with the same telecheckup id.
 */
package ru.velnevan.app.ui.labaratory

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.app.ui.labaratory.lab_list.LabListScreen
import ru.velnevan.app.ui.labaratory.lab_map.LabMapScreen
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class LaboratoriesPageAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val telecheckupId: Long
) : FragmentStateAdapter(fm, lifecycle), KoinComponent {

    private val translationInteractor: TranslationInteractor by inject()

    /**
     * KoinComponent lets this non-Android class inject the interactor; the titles are looked up
     * once, when the adapter is built.
     */
    private val listTitle = translationInteractor.findTranslationInCache("laboratory.list.button")
    private val mapTitle = translationInteractor.findTranslationInCache("laboratory.map.button")

    /**
     * Its size sets the page count, and its order must match POSITION_LIST and POSITION_MAP.
     */
    val pagesTitles = arrayOf(listTitle, mapTitle)

    override fun getItemCount() = pagesTitles.size

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            POSITION_LIST -> LabListScreen.newInstance(telecheckupId)
            POSITION_MAP -> LabMapScreen.newInstance(telecheckupId)
            else -> throw IllegalAccessException("Unknown position: $position")
        }
    }

    companion object {
        const val POSITION_LIST = 0
        const val POSITION_MAP = 1
    }
}
