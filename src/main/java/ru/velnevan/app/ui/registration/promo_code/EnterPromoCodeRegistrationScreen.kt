/*
 * Registration step where the user enters a promo code. It looks up the views, sends each edit and
 * each Next tap to the view model, and shows the view model's output on screen. ScreenState drives
 * a check indicator: a loader while checking, then a success or error icon. ScreenEvent chooses
 * the next registration screen, and two more streams turn the Next button on or off and swap it
 * with a loader. View references are nullable fields filled in initView, so each access uses a
 * safe call.
 */
package ru.velnevan.app.ui.registration.promo_code

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.R
import ru.velnevan.app.ui.pin.create.CreatePinCodeScreen
import ru.velnevan.app.ui.registration.esia.EsiaRegistrationScreen
import ru.velnevan.app.ui.registration.profile_check.ProfileCheckRegistrationScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.visible
import ru.velnevan.views.EditTextWithTitleDrView
import ru.velnevan.views.LoaderDrView

class EnterPromoCodeRegistrationScreen : MvvmScreen<EnterPromoCodeRegistrationViewModel>(R.layout.s_registration_enter_code) {

    override val viewModel by viewModel<EnterPromoCodeRegistrationViewModel>()

    private var bBack: ImageView? = null
    private var bPhone: ImageView? = null
    private var etPromoCode: EditTextWithTitleDrView? = null
    private var bNext: TextView? = null
    private var pbCheckPromoCode: LoaderDrView? = null
    private var ivCheckPromoCodeResult: ImageView? = null
    private var pbNext: LoaderDrView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bPhone = view.findViewById(R.id.bPhone)
        etPromoCode = view.findViewById(R.id.etPromoCode)
        bNext = view.findViewById(R.id.bNext)
        pbCheckPromoCode = view.findViewById(R.id.pbCheckPromoCode)
        ivCheckPromoCodeResult = view.findViewById(R.id.ivCheckPromoCodeResult)
        pbNext = view.findViewById(R.id.pbNext)

        bNext?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)

        bBack?.setOnClickListener { screensManager.closeUntil(EnterPromoCodeRegistrationScreen::class.java, true) }
        bPhone?.setOnClickListener { viewModel.showSupportPhones() }

        // On each change the title translation code is set while the text is non-empty and cleared
        // when it is empty. The full text, including an empty string after deleting everything,
        // then goes to the view model.
        etPromoCode?.input?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    etPromoCode?.setTitleTranslationCode(if (s.toString().isNotEmpty()) "selectregion.promocode" else null)
                    viewModel.onPromoCodeChanged(s.toString())
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })

        // The view model is called from the callback given to hideSoftwareKeyboard, not straight
        // from the click.
        bNext?.setOnClickListener {
            hideSoftwareKeyboard {
                viewModel.onNextButtonClicked()
            }
        }

        // Inside with(viewModel), an unqualified setNextButtonEnabled would resolve to the view
        // model's stream, so the screen's functions are referenced through
        // this@EnterPromoCodeRegistrationScreen.
        with(viewModel) {
            observe(screenState) { screenState ->
                when (screenState) {
                    is ScreenState.Loading -> showCheckPromoCodeLoader()
                    is ScreenState.Content -> showCheckPromoCodeResult(screenState.item)
                }
            }

            observe(screenEvent) { screenEvent ->
                when (screenEvent) {
                    is ScreenEvent.PinCode -> showPinCodeScreen()
                    is ScreenEvent.Esia -> showEsiaScreen()
                    is ScreenEvent.ProfileCheck -> showProfileCheckScreen()
                }
            }

            observe(setNextButtonEnabled, this@EnterPromoCodeRegistrationScreen::setNextButtonEnabled)

            // This one-argument reference works because onAnimationComplete has a default value,
            // so the observer needs only the Boolean.
            observe(setNextStepLoaderVisible, this@EnterPromoCodeRegistrationScreen::setNextStepLoaderVisible)
        }
    }

    /**
     * Hiding the result icon here keeps an earlier success or error from showing while a new check
     * runs.
     */
    private fun showCheckPromoCodeLoader() {
        pbCheckPromoCode?.visible()
        ivCheckPromoCodeResult?.gone()
    }

    /**
     * true shows ic_success and false shows ic_error. The image is set before the animation, so
     * the icon appears already showing the new result.
     */
    private fun showCheckPromoCodeResult(result: Boolean) {
        ivCheckPromoCodeResult?.setImageResource(
            if (result) ru.velnevan.base.R.drawable.ic_success else ru.velnevan.base.R.drawable.ic_error
        )
        goneAndShowAnimation(listOf(pbCheckPromoCode), listOf(ivCheckPromoCodeResult), 150, 150)
    }

    private fun setNextButtonEnabled(enabled: Boolean) {
        bNext?.isEnabled = enabled
    }

    /**
     * visible = true hides bNext and shows pbNext, and false does the reverse. onAnimationComplete
     * is passed through to goneAndShowAnimation.
     */
    private fun setNextStepLoaderVisible(visible: Boolean, onAnimationComplete: (() -> Unit) = {}) {
        goneAndShowAnimation(listOf(if (visible) bNext else pbNext), listOf(if (visible) pbNext else bNext), 150, 150, onAnimationComplete)
    }

    /**
     * Each destination is shown with resetStackAndShowScreen, which replaces the screen stack
     * instead of pushing onto it.
     */
    private fun showPinCodeScreen() {
        screensManager.resetStackAndShowScreen(CreatePinCodeScreen())
    }

    private fun showEsiaScreen() {
        screensManager.resetStackAndShowScreen(EsiaRegistrationScreen())
    }

    private fun showProfileCheckScreen() {
        screensManager.resetStackAndShowScreen(ProfileCheckRegistrationScreen())
    }
}
