/*
 * Bottom sheet that lists partners and lets the user switch partner or go add one. The view
 * model's screen state either fills the list or swaps the list for a loader, a separate stream
 * toggles that loader, and a close event ends the screen. A partner tap passes the partner's id to
 * changePartner, and the add row opens ActivateProductScreen.
 */
package ru.velnevan.app.ui.select_partner

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.R
import ru.velnevan.app.ui.activate_product.ActivateProductScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView

class SelectPartnerPopup : MvvmBottomSheetFragment<SelectPartnerViewModel>() {

    override val viewModel: SelectPartnerViewModel by viewModel()
    override val contentLayoutId: Int = R.layout.p_select_partner

    /**
     * These are nullable because they are only looked up in initView.
     */
    private var bClose: DrImageView? = null
    private var rvClinics: RecyclerView? = null
    private var pbLoader: LoaderDrView? = null

    /**
     * Built on first use, so each popup has a single adapter whose click lambdas call into
     * viewModel.
     */
    private val partnersRecyclerViewAdapter by lazy {
        PartnersRecyclerViewAdapter().also { adapter ->
            adapter.onPartnerClicked = { viewModel.changePartner(it.id) }
            adapter.onAddPartnerClicked = { showActivateProductScreen() }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // init views
        bClose = view.findViewById(R.id.bClose)
        rvClinics = view.findViewById(R.id.rvClinics)
        pbLoader = view.findViewById(R.id.pbLoader)

        bClose?.setOnClickListener { closeScreen() }

        rvClinics?.tuneVertical(partnersRecyclerViewAdapter)

        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Content ->
                    refreshPartners(state.items)

                is ScreenState.Loading ->
                    setChangePartnerLoaderVisibility(true)
            }
        }
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.CloseScreen ->
                    closeScreen()
            }
        }

        // The Content state only replaces the list data and never hides the loader, so the list
        // comes back only when this stream emits false.
        observe(viewModel.setChangePartnerLoaderVisibility, ::setChangePartnerLoaderVisibility)
    }

    private fun refreshPartners(clinics: List<PartnersListItem>) {
        partnersRecyclerViewAdapter.setData(clinics)
    }

    private fun setChangePartnerLoaderVisibility(
        visible: Boolean,
        onAnimationComplete: () -> Unit = {}
    ) {
        // With visible true the list is hidden and the loader shown; with false the loader is
        // hidden and the list shown.
        val gone = if (visible) rvClinics else pbLoader
        val show = if (visible) pbLoader else rvClinics
        goneAndShowAnimation(
            listOf(gone),
            listOf(show),
            150L,
            150L
        ) {
            // The peek height is refreshed only after the swap finishes, once the visible child
            // has changed.
            refreshPeekHeight()
            onAnimationComplete()
        }
    }

    private fun closeScreen() {
        screensManager.closeUntil(SelectPartnerPopup::class.java, true)
    }

    private fun showActivateProductScreen() {
        screensManager.showScreen(ActivateProductScreen())
    }

}
