/*
 * Everything shown comes from the view model's state stream, and a purchase runs as a chain of
 * events. The buy button asks the view model, which answers Login, SelectMedcards or BankCard. The
 * screen then opens the matching screen and passes its result back through emcSelected or
 * buyProduct. Bought ends the chain: it closes the screens down to MainScreen and shows the bought
 * popup.
 */
package ru.velnevan.app.ui.main.shop.productcard

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.main.shop.product_specialists.ProductSpecialistsScreen
import ru.velnevan.app.ui.product_bought_popup.ProductBoughtPopup
import ru.velnevan.app.ui.select_bank_card.PriceSource
import ru.velnevan.app.ui.select_bank_card.SelectBankCardScreen
import ru.velnevan.app.ui.select_medcards_for_product.SelectMedcardsForProductScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setCrossLineEnabled
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView

/**
 * The card of a shop product (from the catalogue or a "product" deep link): its description,
 * price, specialists, and the purchase.
 */
class ProductCardScreen : MvvmScreen<ProductCardViewModel>(R.layout.s_product_card) {

    /**
     * Read from the arguments on first use. requireArguments throws if the screen has no bundle,
     * so create it through newInstance.
     */
    private val productId: Long by lazy { requireArguments().getLong(ARG_PRODUCT_ID) }
    /**
     * Optional. When passed, the image loads in initView before the product arrives, and the
     * model's own image later loads over it.
     */
    private val imageUrl: String? by lazy { arguments?.getString(ARG_IMAGE_URL) }

    /**
     * The lazy productId is read when the view model is first requested and is passed to Koin as
     * its parameter.
     */
    override val viewModel: ProductCardViewModel by viewModel { parametersOf(productId) }

    private var bBack: View? = null
    private var vgContent: View? = null
    private var ivImage: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvBadge: TextView? = null
    private var tvPrice: TextView? = null
    private var tvOldPrice: TextView? = null
    private var tvDescription: TextView? = null
    private var bSpecialists: TextView? = null
    private var bBuy: TextView? = null
    private var pbContent: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        vgContent = view.findViewById(R.id.vgContent)
        ivImage = view.findViewById(R.id.ivImage)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvBadge = view.findViewById(R.id.tvBadge)
        tvPrice = view.findViewById(R.id.tvPrice)
        tvOldPrice = view.findViewById(R.id.tvOldPrice)
        tvDescription = view.findViewById(R.id.tvDescription)
        bSpecialists = view.findViewById(R.id.bSpecialists)
        bBuy = view.findViewById(R.id.bBuy)
        pbContent = view.findViewById(R.id.pbContent)
        vRefresh = view.findViewById(R.id.vRefresh)

        tvOldPrice?.setCrossLineEnabled(true)
        bBuy?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        imageUrl?.let { loadImage(it) }
        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        bBuy?.setOnClickListener { viewModel.onBuyClicked() }
        bSpecialists?.setOnClickListener { screensManager.showScreen(ProductSpecialistsScreen.newInstance(productId)) }
        // The refresh view is swapped back for the loader before the reload, so progress shows
        // while the reload runs.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadProduct()
        }

        // Loading hides the content behind the loader. Content fills the views and reveals them.
        // Error replaces the loader with the refresh view.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> goneAndShowAnimation(listOf(vgContent), listOf(pbContent))
                is ScreenState.Content -> showProduct(it.item)
                is ScreenState.Error -> showError(true)
            }
        }
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Login -> screensManager.showScreen(LoginPhoneScreen.newInstance(true))
                is ScreenEvent.SelectMedcards -> showMedcards(it.productId)
                is ScreenEvent.BankCard -> showSelectBankCard(it.emc, it.productId)
                is ScreenEvent.Bought -> {
                    // Closing down to MainScreen first puts the popup above the main screen rather
                    // than above the purchase screens.
                    screensManager.closeUntil(MainScreen::class.java)
                    screensManager.showScreen(ProductBoughtPopup.newInstance(it.product))
                }
            }
        }
    }

    /**
     * The old price hides when it is null, and the badge hides when it is null or empty. Each call
     * gives the badge a new background with 4 dp rounded corners in the model's colour. The loader
     * is swapped for the content last, after every field is set.
     */
    private fun showProduct(model: ProductCardPresModel) {
        model.imageUrl?.let { loadImage(it) }
        tvTitle?.text = model.title
        tvDescription?.setHtmlText(model.description)
        tvPrice?.text = model.price
        tvOldPrice?.text = model.oldPrice
        tvOldPrice?.goneIf(model.oldPrice == null)
        tvBadge?.text = model.badge
        tvBadge?.background = GradientDrawable().apply {
            setColor(model.badgeColor)
            cornerRadius = 4.dp(requireContext()).toFloat()
        }
        tvBadge?.goneIf(model.badge.isNullOrEmpty())
        bSpecialists?.goneIf(!model.hasSpecialists)
        goneAndShowAnimation(listOf(pbContent), listOf(vgContent))
    }

    private fun loadImage(url: String) {
        ivImage?.let { Glide.with(it).load(url).into(it) }
    }

    /**
     * true swaps the loader for the refresh view, and false swaps the refresh view back for the
     * loader.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) pbContent else vRefresh),
            listOf(if (value) vRefresh else pbContent),
            300L,
            300L
        )
    }

    /**
     * The callback is set before the screen is shown, so the chosen medcards reach emcSelected.
     */
    private fun showMedcards(productId: Long) {
        val screen = SelectMedcardsForProductScreen.newInstanceForProduct(productId)
        screen.onEmcSelected = { viewModel.emcSelected(it) }
        screensManager.showScreen(screen)
    }

    /**
     * The medcards from the BankCard event are captured in the callback. The top screen is closed
     * before buyProduct runs with the chosen card and promo code.
     */
    private fun showSelectBankCard(emc: List<Long>, productId: Long) {
        val screen = SelectBankCardScreen.newInstance(PriceSource.PRODUCT, productId)
        screen.onNextClickedAction = { cardId, promoCode ->
            screensManager.closeTopScreen()
            viewModel.buyProduct(cardId, promoCode, emc)
        }
        screensManager.showScreen(screen)
    }

    companion object {
        private const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"
        private const val ARG_IMAGE_URL = "ARG_IMAGE_URL"

        /**
         * imageUrl may be null. In that case no image shows until the product's own image loads.
         */
        fun newInstance(productId: Long, imageUrl: String?) = ProductCardScreen().apply {
            arguments = bundleOf(ARG_PRODUCT_ID to productId, ARG_IMAGE_URL to imageUrl)
        }
    }
}
