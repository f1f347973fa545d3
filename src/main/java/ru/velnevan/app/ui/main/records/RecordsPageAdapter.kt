/*
 * Supplies ViewPager2 with the two records pages, planned and medcard, and exposes their
 * translated titles for the tab strip. The page count comes from the title array, so titles and
 * position constants must stay in the same order and number.
 */
package ru.velnevan.app.ui.main.records

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.app.ui.main.records.medcard.MedcardFragment
import ru.velnevan.app.ui.main.records.planned.PlannedFragment
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class RecordsPageAdapter(fm: FragmentManager, lifecycle: Lifecycle) :
	FragmentStateAdapter(fm, lifecycle), KoinComponent {

	private val translationInteractor : TranslationInteractor by inject()

	/**
	 * Titles are read from the cache once, while the adapter is being built. This eager read also
	 * resolves the lazy injection, so Koin must be ready before construction.
	 */
	private val plannedTextTitle = translationInteractor.findTranslationInCache("records.planned")
	private val medcardTextTitle = translationInteractor.findTranslationInCache("records.medcard")

	val pagesTitles : Array<String> = arrayOf(plannedTextTitle, medcardTextTitle)

	override fun getItemCount(): Int {
		return pagesTitles.size
	}

	/**
	 * Returns a new fragment for each call; FragmentStateAdapter decides when to create and
	 * restore pages.
	 */
	override fun createFragment(position: Int): Fragment {
		when(position){
			POSITION_PLANNED -> return PlannedFragment()
			POSITION_MEDCARD -> return MedcardFragment()
			else -> throw IllegalAccessException("Unknown position: $position")
		}
	}

	companion object {
		/**
		 * These values index pagesTitles, so position 0 is planned and 1 is medcard.
		 */
		const val POSITION_PLANNED = 0
		const val POSITION_MEDCARD = 1
	}
}
