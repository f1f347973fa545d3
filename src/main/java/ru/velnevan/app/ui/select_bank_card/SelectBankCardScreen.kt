/*
 * Lets the user choose a saved bank card to pay with, see the current and crossed-out old price,
 * enter a promo code and continue. Arguments are written by newInstance, read lazily, and passed
 * to the view model through Koin parametersOf. initView binds the views, sends clicks to the view
 * model and observes its streams, which drive the loaders, card list, price, button states and the
 * next step. On Next, the ORDER source opens the order confirmation popup, and any other source
 * hands the view model's pair to onNextClickedAction.
 */
package ru.velnevan.app.ui.select_bank_card

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.bind_bank_card.BindBankCardScreen
import ru.velnevan.app.ui.confirm_create_order.ConfirmCreateOrderPopup
import ru.velnevan.app.ui.enter_promo_code.EnterPromoCodeScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setCrossLineEnabled
import ru.velnevan.utils.tuneVertical
import ru.velnevan.utils.recycler_view_decorations.MarginBottomListDecoration
import ru.velnevan.utils.recycler_view_decorations.MarginTopListDecoration
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView

class SelectBankCardScreen : MvvmScreen<SelectBankCardViewModel>(R.layout.s_select_bank_card) {

    /**
     * When the key is absent this falls back to ORDER, while a stored name that matches no
     * PriceSource constant makes valueOf throw.
     */
    private val priceSource by lazy {
        arguments?.getString(ARG_PRICE_SOURCE, null)?.let { priceData ->
            PriceSource.valueOf(priceData)
        } ?: PriceSource.ORDER
    }
    /**
     * getLong returns 0 for a missing key, and takeIf turns that into null, so any non-positive id
     * is treated as absent.
     */
    private val productId by lazy {
        arguments?.getLong(ARG_PRODUCT_ID)?.takeIf { it > 0L }
    }
    private val orderId by lazy {
        arguments?.getString(ARG_ORDER_ID, null)
    }
    /**
     * Read from ARG_LIB_ID and normalised like productId, so a missing or zero value becomes null.
     */
    private val labId by lazy {
        arguments?.getLong(ARG_LIB_ID)?.takeIf { it > 0L }
    }
    /**
     * This is null only when there are no arguments at all, and nextScreen treats null as false.
     */
    private val isDuty by lazy {
        arguments?.getBoolean(ARG_IS_DUTY, false)
    }

    /**
     * Reading these lazy properties here fixes the argument values when the view model is first
     * created, and parametersOf passes them in this order.
     */
    override val viewModel: SelectBankCardViewModel by viewModel { parametersOf(priceSource, productId, orderId, labId) }

    private var tvOldPrice: TextView? = null
    private var bBack: ImageView? = null
    private var rvBankCards: RecyclerView? = null
    private var bEnterPromoCode: TextView? = null
    private var bNext: TextView? = null
    private var vgFullScreenLoader: ViewGroup? = null
    private var tvPrice: TextView? = null
    private var vgPriceContainer: ViewGroup? = null
    private var pbPriceLoader: LoaderDrView? = null
    private var vRefresh: RefreshView? = null
    private var vgPayment: LinearLayout? = null

    /**
     * Built on first use in initView; card taps pass only the card id to the view model, and the
     * add-card item opens the binding screen instead.
     */
    private val bankCardRecyclerViewAdapter: BankCardRecyclerViewAdapter by lazy {
        BankCardRecyclerViewAdapter().apply {
            onBankCardClicked = {
                viewModel.onBankCardClicked(it.id)
            }
            onAddBankCardClicked = {
                addBankCardClicked()
            }
        }
    }

    /**
     * Invoked by nextClicked only when priceSource is not ORDER. The default does nothing, so a
     * host must assign it before Next is pressed to receive the Long and the string.
     */
    var onNextClickedAction: ((Long, String?) -> Unit) = { _, _ -> }

    override fun initView(view: View) {
        tvOldPrice = view.findViewById(R.id.tvOldPrice)
        bBack = view.findViewById(R.id.bBack)
        rvBankCards = view.findViewById(R.id.rvBankCards)
        bEnterPromoCode = view.findViewById(R.id.bEnterPromoCode)
        bNext = view.findViewById(R.id.bNext)
        vgFullScreenLoader = view.findViewById(R.id.vgFullScreenLoader)
        tvPrice = view.findViewById(R.id.tvPrice)
        vgPriceContainer = view.findViewById(R.id.vgPriceContainer)
        pbPriceLoader = view.findViewById(R.id.pbPriceLoader)
        vRefresh = view.findViewById(R.id.vRefresh)
        vgPayment = view.findViewById(R.id.vgPayment)

        bNext?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        bEnterPromoCode?.setThemeBackground(ColorCodes.LEAD1, ColorCodes.COAL2)
        tvOldPrice?.setCrossLineEnabled(true)

        bBack?.setOnClickListener {
            AnalyticalService.trackEvent(MetricType.SCREEN_PAYMENT.value, MetricType.KEY_EXIT.value, "-")
            screensManager.closeUntil(SelectBankCardScreen::class.java, true)
        }
        rvBankCards?.let { recyclerView ->
            recyclerView.tuneVertical(bankCardRecyclerViewAdapter)
            // Adds an 8 dp margin above and below the list items, converted to pixels with the
            // list's context.
            recyclerView.addItemDecoration(MarginTopListDecoration(8.dp(recyclerView.context)))
            recyclerView.addItemDecoration(MarginBottomListDecoration(8.dp(recyclerView.context)))
        }
        bEnterPromoCode?.setOnClickListener {
            viewModel.enterPromoCode()
        }
        bNext?.setOnClickListener {
            viewModel.onNextClicked()
        }
        // The error is hidden first, which brings back the full-screen loader and payment block
        // before the cards are requested again.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadBankCard()
        }

        // Loading only shows the loader and Content only fills the list, so hiding the loader
        // depends on the separate setBankCardsLoaderVisibility stream.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> {
                    setBankCardsLoaderVisibility(true)
                }
                is ScreenState.Content -> {
                    refreshBankCard(it.items)
                }
                is ScreenState.Error -> {
                    showError(true)
                }
            }
        }
        // Promo events carry the selected card id, which is passed on to the promo code screen.
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Promo -> onEnterPromoCodeClicked(it.cardId)
            }
        }
        observe(viewModel.setNextButtonEnabledState, ::setNextButtonEnabledState)
        observe(viewModel.refreshPrice, ::refreshPrice)
        observe(viewModel.setPriceLoaderVisibility, ::setPriceLoaderVisibility)
        observe(viewModel.setInvisiblePromoCode, ::setInvisiblePromoCode)
        observe(viewModel.setBankCardsLoaderVisibility, ::setBankCardsLoaderVisibility)
        // Every value on this stream goes through nextClicked, which decides between the host
        // callback and the confirmation popup.
        observe(viewModel.onNextClickedAction, ::nextClicked)
        observe(viewModel.setPromoButtonEnabledState, ::setPromoButtonEnabledState)

        AnalyticalService.trackEvent(MetricType.SCREEN_PAYMENT.value, MetricType.KEY_ENTER.value, "-")
    }

    /**
     * Swaps the refresh view with the loader and payment block over 300 ms. showError(false) makes
     * the loader visible again, and it stays visible until the view model hides it.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            goneViews = if (value) listOf(vgFullScreenLoader, vgPayment) else listOf(vRefresh),
            showViews = if (value) listOf(vRefresh) else listOf(vgFullScreenLoader, vgPayment),
            showDuration = 300, goneDuration = 300
        )
    }

    /**
     * For ORDER the pair is ignored and the popup is built only from the screen arguments.
     */
    private fun nextClicked(pair: Pair<Long, String?>) {
        if (priceSource != PriceSource.ORDER) {
            onNextClickedAction(pair.first, pair.second)
            return
        }
        nextScreen()
    }

    /**
     * This is only reached from nextClicked when priceSource is ORDER, so isNewService is always
     * true here.
     */
    private fun nextScreen() {
        AnalyticalService.trackEvent(MetricType.SCREEN_PAYMENT.value, MetricType.KEY_BUTTON_NEXT.value, "-")
        screensManager.showScreen(
            ConfirmCreateOrderPopup.newInstance(
                confirmCreateOrder = ConfirmCreateOrder(
                    orderId = orderId,
                    labId = labId,
                    isDuty = isDuty ?: false,
                    isNewService = priceSource == PriceSource.ORDER
                )
            )
        )
    }

    /**
     * With visible true only the loader is shown and nothing is hidden; with false only the loader
     * is hidden.
     */
    private fun setBankCardsLoaderVisibility(visible: Boolean, onAnimationEnd: () -> Unit = {}) {
        goneAndShowAnimation(
            goneViews = if (visible) emptyList() else listOf(vgFullScreenLoader),
            showViews = if (visible) listOf(vgFullScreenLoader) else emptyList(),
            onAnimationEndCallback = onAnimationEnd
        )
    }

    private fun refreshBankCard(items: List<SelectBankCardListItem>) {
        bankCardRecyclerViewAdapter.setData(items)
    }

    private fun setNextButtonEnabledState(enabled: Boolean) {
        bNext?.isEnabled = enabled
    }

    private fun setPromoButtonEnabledState(enabled: Boolean) {
        bEnterPromoCode?.isEnabled = enabled
    }

    /**
     * first is the old price and hides its view when null, for example (null, "500") shows only
     * the current price. second is always written to tvPrice, even when it is null.
     */
    private fun refreshPrice(pair: Pair<String?, String?>) {
        tvOldPrice?.run {
            text = pair.first
            goneIf(pair.first == null)
        }
        tvPrice?.run {
            text = pair.second
        }
    }

    /**
     * Exactly one of the price container and the spinner is visible at a time, swapped over 150 ms
     * in each direction.
     */
    private fun setPriceLoaderVisibility(visible: Boolean, onAnimationEnd: () -> Unit = {}) {
        goneAndShowAnimation(
            goneViews = listOf(if (visible) vgPriceContainer else pbPriceLoader),
            showViews = listOf(if (visible) pbPriceLoader else vgPriceContainer),
            goneDuration = 150L,
            showDuration = 150L,
            onAnimationEndCallback = onAnimationEnd
        )
    }

    /**
     * Despite the name, true shows the promo button and false sets it to gone.
     */
    private fun setInvisiblePromoCode(visible: Boolean) {
        bEnterPromoCode?.goneIf(!visible)
    }

    private fun addBankCardClicked() {
        AnalyticalService.trackEvent(MetricType.SCREEN_PAYMENT.value, MetricType.KEY_ADD_BANK_CARD.value, "-")
        screensManager.showScreen(BindBankCardScreen())
    }

    /**
     * A known productId opens the promo screen with that product, the card and no excluded codes;
     * otherwise the screen is created without arguments. The chosen code is sent to howToGetPrice
     * to refresh the price.
     */
    private fun onEnterPromoCodeClicked(cardId: Long) {
        (
            productId?.let {
                EnterPromoCodeScreen.newInstance(
                    productId = it,
                    cardId = cardId,
                    excludedPromocodes = emptyList()
                )
            } ?: EnterPromoCodeScreen()
            )
            .apply {
                setOnPromoCodeSelect {
                    viewModel.howToGetPrice(it)
                }
            }
            .also {
                screensManager.showScreen(it)
            }
    }

    companion object {
        /**
         * These keys are shared by newInstance and the lazy readers above, and ARG_LIB_ID holds
         * the labId value.
         */
        private const val ARG_PRICE_SOURCE = "ARG_PRICE_SOURCE"
        private const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"
        private const val ARG_LIB_ID = "ARG_LIB_ID"
        private const val ARG_IS_DUTY = "ARG_IS_DUTY"

        /**
         * Only non-null values are stored, and an omitted key falls back to the readers' defaults.
         * For example, productId = null leaves the key out, getLong returns 0 and productId
         * becomes null.
         */
        fun newInstance(
            priceSource: PriceSource? = null,
            productId: Long? = null,
            orderId: String? = null,
            labId: Long? = null,
            isDuty: Boolean? = null
        ): SelectBankCardScreen = SelectBankCardScreen().apply {
            arguments = arguments ?: Bundle().apply {
                priceSource?.run { putString(ARG_PRICE_SOURCE, name) }
                productId?.run { putLong(ARG_PRODUCT_ID, this) }
                orderId?.run { putString(ARG_ORDER_ID, this) }
                labId?.run { putLong(ARG_LIB_ID, this) }
                isDuty?.run { putBoolean(ARG_IS_DUTY, this) }
            }
        }
    }
}
