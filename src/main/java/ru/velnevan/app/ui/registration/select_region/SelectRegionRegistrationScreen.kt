/*
 * Binds the region step. Tapping the region text opens SelectRegionPopup, whose choice is passed
 * to the view model, and Next asks the view model to send it. Content states fill the region name
 * and enable Next, and Loading states swap Next for its loader. Each navigation event clears the
 * back stack before showing the next screen.
 */
package ru.velnevan.app.ui.registration.select_region

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.pin.create.CreatePinCodeScreen
import ru.velnevan.app.ui.registration.profile_check.ProfileCheckRegistrationScreen
import ru.velnevan.app.ui.select_region.SelectRegionPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneIf
import ru.velnevan.views.LoaderDrView

/**
 * Registration step of the OMS flavor: the region is picked in SelectRegionPopup and sent on Next.
 */
class SelectRegionRegistrationScreen : MvvmScreen<SelectRegionRegistrationViewModel>(R.layout.s_registration_select_region) {

    override val viewModel: SelectRegionRegistrationViewModel by viewModel()

    private var bBack: ImageView? = null
    private var tvRegion: TextView? = null
    private var bNext: TextView? = null
    private var pbNext: LoaderDrView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        tvRegion = view.findViewById(R.id.tvRegion)
        bNext = view.findViewById(R.id.bNext)
        pbNext = view.findViewById(R.id.pbNext)

        bNext?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        // Next starts disabled and only a Content state enables it, so it cannot be pressed before
        // a region is shown.
        bNext?.isEnabled = false
        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        tvRegion?.setOnClickListener {
            screensManager.showScreen(SelectRegionPopup().apply {
                // The label is needed because inside apply a bare viewModel could resolve to a
                // member of the popup.
                onRegionSelected = { this@SelectRegionRegistrationScreen.viewModel.onRegionSelected(it) }
            })
        }
        bNext?.setOnClickListener { viewModel.onNextClicked() }

        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> {
                    // The flag drives both views in opposite directions, so the loader replaces
                    // Next while a request runs.
                    pbNext?.goneIf(!state.visible)
                    bNext?.goneIf(state.visible)
                }
                is ScreenState.Content -> {
                    tvRegion?.text = state.regionName
                    bNext?.isEnabled = true
                }
            }
        }
        // Both destinations reset the stack, so Back cannot return to region selection.
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.ProfileCheck -> screensManager.resetStackAndShowScreen(ProfileCheckRegistrationScreen())
                is ScreenEvent.PinCode -> screensManager.resetStackAndShowScreen(CreatePinCodeScreen())
            }
        }
    }
}
