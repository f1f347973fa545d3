/*
 * Feeds a ViewPager2 with two pages, planned and completed, and exposes their titles for the tab
 * strip. The titles come from the translation cache, and their count sets the page count, so the
 * titles array and the position constants must stay in step.
 */
package ru.velnevan.app.ui.main.my_notes

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.ui.main.records.archive.ArchiveScreen
import ru.velnevan.app.ui.main.records.planned.PlannedFragment
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class MyNotePagerAdapter(
  fm: FragmentManager, lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle), KoinComponent {

  private val translationInteractor by inject<TranslationInteractor>()

  /**
   * Both titles are read once when the adapter is built, so they show whatever the cache held at
   * that moment.
   */
  private val plannedTextTitle = translationInteractor.findTranslationInCache("my.orders.planned")
  private val completedTextTitle = translationInteractor.findTranslationInCache("my.orders.completed")

  val pagesTitles = arrayOf(plannedTextTitle, completedTextTitle)

  /**
   * Two titles give two pages, matching positions 0 and 1 below.
   */
  override fun getItemCount() = pagesTitles.size

  override fun createFragment(position: Int): Fragment {
    // Any position other than the two constants throws, so adding a title without a matching
    // branch crashes when that page is created.
    return when (position) {
      POSITION_CONSULTATION_PLANNED -> PlannedFragment()
      POSITION_CONSULTATION_COMPLETED -> ArchiveScreen.newInstance()
      else -> throw IllegalAccessException("Unknown position: $position")
    }
  }

  companion object {
    const val POSITION_CONSULTATION_PLANNED = 0
    const val POSITION_CONSULTATION_COMPLETED = 1
  }
}
