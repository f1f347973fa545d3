/*
 * Lists a doctor's reviews in the shared list layout, driven by DoctorReviewsViewModel's
 * screenState. The doctor id travels in the arguments, is handed to Koin as the view model's
 * parameter, and tapping the refresh view retries through loadReviews.
 */
package ru.velnevan.app.ui.doctor_reviews

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget

class DoctorReviewsScreen : MvvmScreen<DoctorReviewsViewModel>(R.layout.s_book_list) {

    /**
     * Falls back to 0 when the screen has no arguments.
     */
    private val doctorId by lazy { arguments?.getLong(ARG_DOCTOR_ID) ?: 0L }

    override val viewModel: DoctorReviewsViewModel by viewModel { parametersOf(doctorId) }

    private var bBack: DrImageView? = null
    private var tvToolbarTitle: TextView? = null
    private var rvItems: ListWidget? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        rvItems = view.findViewById(R.id.rvItems)
        vRefresh = view.findViewById(R.id.vRefresh)

        tvToolbarTitle?.setText(R.string.book_reviews_title)
        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        vRefresh?.setOnItemClickedCallback { viewModel.loadReviews() }

        // The refresh view shows only on Error and the list only otherwise, so the Error branch
        // below has nothing left to do.
        observe(viewModel.screenState) { state ->
            vRefresh?.goneIf(state !is ScreenState.Error)
            rvItems?.goneIf(state is ScreenState.Error)
            when (state) {
                is ScreenState.Loading -> rvItems?.setProgressAndItems(true)
                is ScreenState.Content -> rvItems?.setDataHideProgress(state.items)
                is ScreenState.Error -> Unit
            }
        }
    }

    companion object {
        private const val ARG_DOCTOR_ID = "ARG_DOCTOR_ID"

        /**
         * A screen built without this factory has no arguments and asks for the reviews of id 0.
         */
        fun newInstance(doctorId: Long) = DoctorReviewsScreen().apply {
            arguments = bundleOf(ARG_DOCTOR_ID to doctorId)
        }
    }
}
