/*
 * Shows every specialization with a search field and a back button, bound to
 * AllSpecializationsViewModel. Each edit of the search field goes to the view model, which posts a
 * new state. The state observer switches between the list and a refresh view. A Details event
 * opens that specialization's details screen. The refresh view retries the load, and the
 * empty-list message comes from the translation cache.
 */
package ru.velnevan.app.ui.all_specializations

import android.view.View
import androidx.core.widget.addTextChangedListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.specialization_details.SpecializationDetailsScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatedEditTextDrView
import ru.velnevan.widgets.base.ListWidget
import org.koin.android.ext.android.inject

/** Shares its layout with SpecializationScreen. */
class AllSpecializationsScreen : MvvmScreen<AllSpecializationsViewModel>(R.layout.s_specialization) {

    override val viewModel: AllSpecializationsViewModel by viewModel()

    private val translationInteractor: TranslationInteractor by inject()

    private var bBack: DrImageView? = null
    private var etSearch: TranslatedEditTextDrView? = null
    private var rvSpecializations: ListWidget? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        etSearch = view.findViewById(R.id.etSearch)
        rvSpecializations = view.findViewById(R.id.rvSpecializations)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        etSearch?.addTextChangedListener { viewModel.changeSearchPhrase(it.toString()) }
        vRefresh?.setOnItemClickedCallback { viewModel.loadSpecializations() }
        // The cache is read once, during view setup, so the message keeps whatever text the cache
        // held at that moment.
        rvSpecializations?.emptyItemsMessage(translationInteractor.findTranslationInCache("specialization.search.empty"))

        observe(viewModel.screenState) { state ->
            vRefresh?.goneIf(state !is ScreenState.Error)
            rvSpecializations?.goneIf(state is ScreenState.Error)
            when (state) {
                is ScreenState.Loading -> rvSpecializations?.setProgressAndItems(true)
                is ScreenState.Content -> rvSpecializations?.setDataHideProgress(state.items)
                is ScreenState.Error -> Unit
            }
        }
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.Details -> screensManager.showScreen(
                    SpecializationDetailsScreen.newInstance(event.specializationId)
                )
            }
        }
    }
}
