/*
 * Shows the phone the code was sent to and forwards typed code text and resend taps to
 * ConfirmPhoneRegistrationViewModel. The phone travels in the fragment arguments under ARG_PHONE
 * and reaches the view model as a Koin parameter. State updates either toggle the loader or fill
 * the phone text, and the one-off NextScreen event picks the next screen by the build flavor.
 */
package ru.velnevan.app.ui.registration.confirm_phone

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.addTextChangedListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.pin.create.CreatePinCodeScreen
import ru.velnevan.app.ui.registration.select_region.SelectRegionRegistrationScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.utils.goneIf
import ru.velnevan.views.LoaderDrView
import org.koin.android.ext.android.inject

/**
 * The SMS code for the phone of the registration profile. Then, as after the profile check, OMS
 * goes on to the region and the other flavors to PIN creation.
 */
class ConfirmPhoneRegistrationScreen : MvvmScreen<ConfirmPhoneRegistrationViewModel>(R.layout.s_registration_confirm_phone) {

    companion object {
        private const val ARG_PHONE = "ARG_PHONE"

        /**
         * Use this factory rather than the bare constructor; without the argument phone is null
         * and the view model neither checks nor resends codes.
         */
        fun newInstance(phone: String) = ConfirmPhoneRegistrationScreen().apply {
            arguments = bundleOf(ARG_PHONE to phone)
        }
    }

    /**
     * Lazy, so arguments are read only when the view model is first created, once the fragment has
     * them.
     */
    private val phone by lazy { arguments?.getString(ARG_PHONE) }

    override val viewModel: ConfirmPhoneRegistrationViewModel by viewModel { parametersOf(phone) }

    private val flavorsProvider: FlavorsProvider by inject()

    private var bBack: ImageView? = null
    private var tvPhone: TextView? = null
    private var etCode: EditText? = null
    private var bResendCode: TextView? = null
    private var pbLoader: LoaderDrView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        tvPhone = view.findViewById(R.id.tvPhone)
        etCode = view.findViewById(R.id.etCode)
        bResendCode = view.findViewById(R.id.bResendCode)
        pbLoader = view.findViewById(R.id.pbLoader)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        bResendCode?.setOnClickListener { viewModel.resendCode() }
        // Every edit is forwarded; the view model decides when the text is long enough to check.
        etCode?.addTextChangedListener(afterTextChanged = { viewModel.onCodeChanged(it.toString()) })

        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> pbLoader?.goneIf(!state.visible)
                is ScreenState.Content -> tvPhone?.text = state.phone
            }
        }
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.NextScreen -> showNextScreen()
            }
        }
    }

    private fun showNextScreen() = when (flavorsProvider.flavor) {
        Flavor.OMS -> screensManager.showScreen(SelectRegionRegistrationScreen())
        // These flavors clear the back stack, so the user cannot step back into code entry from
        // PIN creation, while OMS pushes the region screen on top.
        Flavor.B2C, Flavor.FRANCHISE -> screensManager.resetStackAndShowScreen(CreatePinCodeScreen())
    }
}
