/*
 * Bottom-sheet popup where the user types a promo code and submits it, wired to GiftViewModel
 * through observed streams. Each edit of the field sends the whole current text to the view model.
 * The next button hides the keyboard before asking the view model to go on. The view model drives
 * the UI back: a Content state restyles the field and toggles the error text, an event closes the
 * screen, and two boolean streams enable the button and swap it with a loader. View references
 * stay null until initView looks them up, so every access uses safe calls.
 */
package ru.velnevan.app.ui.gift

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.invisibleIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.TranslatedEditTextDrView

class GiftPopup : MvvmBottomSheetFragment<GiftViewModel>() {

    override val viewModel: GiftViewModel by viewModel()
    override val contentLayoutId = R.layout.p_gift

    private var bClose: DrImageView? = null
    private var etCode: TranslatedEditTextDrView? = null
    private var pbNext: LoaderDrView? = null
    private var bNext: TranslatableTextDrView? = null
    private var tvError: TranslatableTextDrView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        etCode = view.findViewById(R.id.etCode)
        pbNext = view.findViewById(R.id.pbNext)
        bNext = view.findViewById(R.id.bNext)
        tvError = view.findViewById(R.id.tvError)
        bNext?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.LEAD4, 16)
        bClose?.setOnClickListener { screensManager.closeTopScreen() }
        etCode?.apply {
            // Gives the code field focus as soon as the sheet is built.
            requestFocus()
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Passes the full text on every change, not just the edited part, so the view
                    // model always holds the whole code.
                    viewModel.onPromoCodeChanged(s.toString())
                }
            })
        }
        bNext?.setOnClickListener {
            hideSoftwareKeyboard {
                // The view model is called from the callback given to hideSoftwareKeyboard, not
                // directly in the click.
                viewModel.onNextButtonClicked()
            }
        }
        viewModel.apply {
            // Only Content changes the view; Loading and Error states are ignored here.
            observe(screenState) { state ->
                when (state) {
                    is ScreenState.Loading -> {}
                    is ScreenState.Content -> showCheckPromoCodeResult(state.item)
                    is ScreenState.Error -> {}
                }
            }
            observe(screenEvent) { event ->
                when (event) {
                    is ScreenEvent.CloseScreen -> screensManager.closeTopScreen()
                }
            }
            observe(setNextButtonEnabled, this@GiftPopup::setNextButtonEnabled)
            // Each method reference becomes the observer, so the loader swap runs with its default
            // no-op completion callback.
            observe(setNextStepLoaderVisible, this@GiftPopup::setNextStepLoaderVisible)
        }
    }

    /**
     * Both branches give the field an 8 dp rounded COAL1 fill with a 1 dp stroke. Only the stroke
     * color differs: LEAD2 when result is true, ACCENT3 when false. The error text goes invisible
     * when result is true.
     */
    private fun showCheckPromoCodeResult(result: Boolean) {
        etCode?.apply {
            background = if (result) {
                GradientDrawable().apply {
                    cornerRadius = 8.dp(context).toFloat()
                    setColor(PaletteUtils.findColor(context, ColorCodes.COAL1))
                    setStroke(1.dp(context), PaletteUtils.findColor(context, ColorCodes.LEAD2))
                }
            } else {
                GradientDrawable().apply {
                    cornerRadius = 8.dp(context).toFloat()
                    setColor(PaletteUtils.findColor(context, ColorCodes.COAL1))
                    setStroke(1.dp(context), PaletteUtils.findColor(context, ColorCodes.ACCENT3))
                }
            }
        }
        tvError?.invisibleIf(result)
    }

    // ------------------------------------------
    // private methods
    // ------------------------------------------

    private fun setNextButtonEnabled(enabled: Boolean) {
        bNext?.isEnabled = enabled
    }

    private fun setNextStepLoaderVisible(visible: Boolean, onAnimationComplete: () -> Unit = {}) {
        // The button and loader trade lists by the flag: for visible = true, bNext goes first and
        // pbNext second to goneAndShowAnimation, and false reverses them. Both timings are 150.
        val views = if (visible) listOf(bNext) else listOf(pbNext)
        val backViews = if (visible) listOf(pbNext) else listOf(bNext)
        goneAndShowAnimation(
            views,
            backViews,
            150L,
            150L,
            onAnimationComplete
        )
    }
}
