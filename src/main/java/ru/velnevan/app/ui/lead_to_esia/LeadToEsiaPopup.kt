/*
 * A bottom sheet that either closes itself or sends the user through ESIA sign-in again. Both
 * buttons close the popup through screensManager; the sign-in button then opens
 * EsiaRegistrationScreen.
 */
package ru.velnevan.app.ui.lead_to_esia

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.registration.esia.EsiaRegistrationScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.views.TranslatableTextDrView

/**
 * Shown when the profile data from ESIA is wrong: the data is corrected in ESIA itself, so the
 * popup leads to the ESIA sign-in again.
 */
class LeadToEsiaPopup : MvvmBottomSheetFragment<LeadToEsiaViewModel>() {

    override val viewModel: LeadToEsiaViewModel by viewModel()

    override val contentLayoutId: Int = R.layout.p_lead_to_esia

    private var bClose: ImageView? = null
    private var bLogInEsia: TranslatableTextDrView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        bLogInEsia = view.findViewById(R.id.bLogInEsia)

        bClose?.setOnClickListener { screensManager.closeUntil(LeadToEsiaPopup::class.java, true) }
        bLogInEsia?.setOnClickListener {
            // The popup is closed before EsiaRegistrationScreen is opened, so the new screen is
            // not stacked on the popup.
            screensManager.closeUntil(LeadToEsiaPopup::class.java, true)
            screensManager.showScreen(EsiaRegistrationScreen.newInstance(true))
        }
    }

    /**
     * Theme hook of the base sheet: only the sign-in button is restyled, from the palette's LEAD2
     * and COAL2 codes.
     */
    override fun applyTheme() {
        bLogInEsia?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }
}
