/*
 * Lets the user type a promo code, check it through EnterPromoCodeViewModel and hand an accepted
 * code back to the opener. Edits and taps go to the view model, whose LiveData drive the loader,
 * the apply button's enabled state and the error text; a PromoCodeSelected event calls the
 * callback and closes the screen.
 */
package ru.velnevan.app.ui.enter_promo_code

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.addTextChangedListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView

/**
 * Entry of a promo code for a payment; a code that passes the check goes to onPromoCodeSelect.
 */
class EnterPromoCodeScreen : MvvmScreen<EnterPromoCodeViewModel>(R.layout.s_enter_promo_code) {

    /**
     * getLong gives 0 for a missing key and takeIf turns 0 or a negative id into null, which makes
     * the view model check the code against the order; newInstance(0, ...) ends up with no
     * product.
     */
    private val productId by lazy { arguments?.getLong(ARG_PRODUCT_ID)?.takeIf { it > 0L } }
    private val excludedPromocodes by lazy {
        arguments?.getStringArrayList(ARG_EXCLUDED_PROMOCODES).orEmpty()
    }

    override val viewModel: EnterPromoCodeViewModel by viewModel {
        parametersOf(productId, excludedPromocodes)
    }

    /**
     * Does nothing until setOnPromoCodeSelect is called, so the opener sets it before showing the
     * screen.
     */
    private var onPromoCodeSelect: (String) -> Unit = {}

    private var bBack: DrImageView? = null
    private var etPromoCode: EditText? = null
    private var tvError: TextView? = null
    private var bApply: TranslatableTextDrView? = null
    private var pbLoader: LoaderDrView? = null

    fun setOnPromoCodeSelect(action: (String) -> Unit) {
        onPromoCodeSelect = action
    }

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        etPromoCode = view.findViewById(R.id.etPromoCode)
        tvError = view.findViewById(R.id.tvError)
        bApply = view.findViewById(R.id.bApply)
        pbLoader = view.findViewById(R.id.pbLoader)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        // Every edit sends the whole current text, which clears the error and recomputes whether
        // apply is enabled.
        etPromoCode?.addTextChangedListener { viewModel.onPromoCodeChanged(it.toString()) }
        bApply?.setOnClickListener { viewModel.applyPromoCode() }

        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.PromoCodeSelected -> {
                    // The callback runs before the screen closes.
                    onPromoCodeSelect(event.code)
                    screensManager.closeTopScreen()
                }
            }
        }
        observe(viewModel.setLoaderVisibility) {
            // While a check runs the loader replaces the apply button, so it cannot be tapped
            // again.
            pbLoader?.goneIf(!it)
            bApply?.goneIf(it)
        }
        observe(viewModel.setApplyButtonEnabled) { bApply?.isEnabled = it }
        observe(viewModel.errorMessage) {
            tvError?.text = it
            tvError?.goneIf(it.isNullOrEmpty())
        }
    }

    companion object {
        private const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"
        private const val ARG_CARD_ID = "ARG_CARD_ID"
        private const val ARG_EXCLUDED_PROMOCODES = "ARG_EXCLUDED_PROMOCODES"

        /** cardId is the card the product will be paid with. */
        fun newInstance(productId: Long, cardId: Long, excludedPromocodes: List<String>) =
            EnterPromoCodeScreen().apply {
                arguments = Bundle().apply {
                    putLong(ARG_PRODUCT_ID, productId)
                    putLong(ARG_CARD_ID, cardId)
                    // putStringArrayList takes an ArrayList, hence the copy.
                    putStringArrayList(ARG_EXCLUDED_PROMOCODES, ArrayList(excludedPromocodes))
                }
            }
    }
}
