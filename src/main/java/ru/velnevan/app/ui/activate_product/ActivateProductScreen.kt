/*
 * Screen for entering a promo code. Each edit is sent to ActivateProductViewModel, which answers
 * through several streams. screenState drives a small loader and a success or error icon beside
 * the field. setNextButtonEnabled and setNextStepLoaderVisible control the Next button and its own
 * loader. A CloseScreen event closes the screen. On open the input takes focus and the keyboard is
 * shown, and Next hides the keyboard before handing control to the view model.
 */
package ru.velnevan.app.ui.activate_product

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.R as SR
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.showSoftwareKeyboard
import ru.velnevan.utils.visible
import ru.velnevan.views.EditTextWithTitleDrView
import ru.velnevan.views.LoaderDrView

class ActivateProductScreen : MvvmScreen<ActivateProductViewModel>(R.layout.s_activate_product) {

    override val viewModel by viewModel<ActivateProductViewModel>()

    private var bBack: ImageView? = null

    private var etPromoCode: EditTextWithTitleDrView? = null

    private var bNext: TextView? = null

    private var pbCheckPromoCode: LoaderDrView? = null

    private var ivCheckPromoCodeResult: ImageView? = null

    private var pbNext: LoaderDrView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        etPromoCode = view.findViewById(R.id.etPromoCode)
        bNext = view.findViewById(R.id.bNext)
        pbCheckPromoCode = view.findViewById(R.id.pbCheckPromoCode)
        ivCheckPromoCodeResult = view.findViewById(R.id.ivCheckPromoCodeResult)
        pbNext = view.findViewById(R.id.pbNext)

        bNext?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        // Focus is requested before showing the keyboard so typing goes straight into the promo
        // field.
        etPromoCode?.input?.apply {
            requestFocus()
            this@ActivateProductScreen.showSoftwareKeyboard(this)
            addTextChangedListener(object : TextWatcher {
                // The whole current text is forwarded after every change, so the view model always
                // gets the full code, not a delta.
                override fun afterTextChanged(s: Editable?) {
                    viewModel.onPromoCodeChanged(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
        // The view model is called only from the hide-keyboard callback, so the keyboard is
        // already dismissed when the next step starts.
        bNext?.setOnClickListener { hideSoftwareKeyboard { viewModel.onNextButtonClicked() } }

        observe(viewModel.screenState) { screenState ->
            when (screenState) {
                is ScreenState.Loading -> showCheckPromoCodeLoader()
                is ScreenState.Content -> showCheckPromoCodeResult(screenState.item)
            }
        }
        observe(viewModel.screenEvent) { screenEvent ->
            when (screenEvent) {
                is ScreenEvent.CloseScreen -> screensManager.closeTopScreen()
            }
        }
        // These function references receive just the emitted value; for setNextStepLoaderVisible,
        // endAction keeps its empty default.
        observe(viewModel.setNextButtonEnabled, ::setNextButtonEnabled)
        observe(viewModel.setNextStepLoaderVisible, ::setNextStepLoaderVisible)
    }

    /**
     * Loader shown and result icon hidden at once, without animation, so a stale result never sits
     * beside a new check.
     */
    private fun showCheckPromoCodeLoader() {
        pbCheckPromoCode?.visible()
        ivCheckPromoCodeResult?.gone()
    }

    private fun showCheckPromoCodeResult(result: Boolean) {
        // The icon image is set before the swap so it appears already showing the new result.
        ivCheckPromoCodeResult?.setImageResource(if (result) SR.drawable.ic_success else SR.drawable.ic_error)

        goneAndShowAnimation(
            listOf(pbCheckPromoCode),
            listOf(ivCheckPromoCodeResult), 150, 150
        )
    }

    private fun setNextButtonEnabled(value: Boolean) {
        bNext?.isEnabled = value
    }

    /**
     * For value true, bNext is passed in the first list and pbNext in the second; false reverses
     * them, with endAction handed through to goneAndShowAnimation.
     */
    private fun setNextStepLoaderVisible(value: Boolean, endAction: () -> Unit = {}) {
        goneAndShowAnimation(
            listOf(if (value) bNext else pbNext),
            listOf(if (value) pbNext else bNext), 150, 150, endAction
        )
    }
}
