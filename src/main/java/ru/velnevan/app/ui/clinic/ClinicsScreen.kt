/*
 * Shows the clinics for the current filter and opens the doctors screen when one is chosen.
 * initView binds the toolbar, back button, list and retry view, then observes the view model.
 * Loading and Content drive the list's progress and data. Error swaps the list for the refresh
 * view, whose click reloads. The Doctors event pushes a new DoctorsScreen.
 */
package ru.velnevan.app.ui.clinic

import android.view.View
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.doctors.DoctorsScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget

class ClinicsScreen : MvvmScreen<ClinicsViewModel>(R.layout.s_book_list) {

    override val viewModel: ClinicsViewModel by viewModel()

    /**
     * The views are nullable because they are looked up only in initView.
     */
    private var bBack: DrImageView? = null
    private var tvToolbarTitle: TextView? = null
    private var rvItems: ListWidget? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        rvItems = view.findViewById(R.id.rvItems)
        vRefresh = view.findViewById(R.id.vRefresh)

        tvToolbarTitle?.setText(R.string.book_clinics_title)
        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        // A retry goes through loadClinics, which posts Loading first, so the list comes back
        // showing progress.
        vRefresh?.setOnItemClickedCallback { viewModel.loadClinics() }

        // The refresh view and the list use opposite conditions, so they swap places only on
        // Error.
        observe(viewModel.screenState) { state ->
            vRefresh?.goneIf(state !is ScreenState.Error)
            rvItems?.goneIf(state is ScreenState.Error)
            when (state) {
                is ScreenState.Loading -> rvItems?.setProgressAndItems(true)
                is ScreenState.Content -> rvItems?.setDataHideProgress(state.items)
                is ScreenState.Error -> Unit
            }
        }
        // The target clinic is not passed along; the view model has already stored it in the
        // shared filter.
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.Doctors -> screensManager.showScreen(DoctorsScreen.newInstance())
            }
        }
    }
}
