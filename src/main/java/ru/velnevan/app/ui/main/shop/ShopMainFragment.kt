/*
 * Shows the shop screen: a horizontal category row above a two-column product grid, with
 * pull-to-refresh, a loader and a retry view. initView binds the views and then subscribes to
 * three view model streams. Screen state drives cross-fades between the loader, the grid and the
 * retry view. One-off events open the product card, medical card selection, bank card selection,
 * login and purchase-result screens. Product-list updates replace only the grid. A preselected
 * category id taken from the arguments is handed to the view model when it is created.
 */
package ru.velnevan.app.ui.main.shop

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.main.shop.productcard.ProductCardScreen
import ru.velnevan.app.ui.product_bought_popup.ProductBoughtPopup
import ru.velnevan.app.ui.select_bank_card.PriceSource
import ru.velnevan.app.ui.select_bank_card.SelectBankCardScreen
import ru.velnevan.app.ui.select_medcards_for_product.SelectMedcardsForProductScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.base.screens_manager.ShowScreenSettings
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.addOnStartListener
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.product.shop.ShopProductPresModel

class ShopMainFragment : MvvmScreen<ShopMainViewModel>(R.layout.f_shop) {

    class Arguments(val categoryId: Long?)

    // region [ PROPERTY ]
    // -----------------------------------------------------------------------------------------------------------------
    override val viewModel: ShopMainViewModel by viewModel { parametersOf(preSelectedCategoryId) }
    /**
     * Bundle.getLong yields 0 when the key is absent, so takeIf turns a missing id or any
     * non-positive id into null; being lazy, it is read when the view model is first created.
     */
    private val preSelectedCategoryId: Long? by lazy { arguments?.getLong(ARGUMENT_CATEGORY_ID)?.takeIf { it > 0L } }
    /**
     * These references are assigned in initView, and every use goes through ?., so calls made
     * before the view exists do nothing.
     */
    private var rvCategories: ListWidget? = null
    private var srlProducts: SwipeRefreshLayout? = null
    private var tvToolbarTitle: TextView? = null
    private var rvProducts: ListWidget? = null
    private var pbContent: LoaderDrView? = null
    private var vRefresh: RefreshView? = null
    // -----------------------------------------------------------------------------------------------------------------
    // endregion


    // region [ INIT ]
    // -----------------------------------------------------------------------------------------------------------------

    companion object {
        private const val ARGUMENT_CATEGORY_ID = "ARGUMENT_CATEGORY_ID"
        fun newInstance(categoryId: Long? = null): ShopMainFragment {
            val fragment = ShopMainFragment()
            // A freshly constructed fragment has no arguments, so a new Bundle is attached; with a
            // null categoryId the key is left out and preSelectedCategoryId resolves to null.
            fragment.arguments = fragment.arguments
                ?: Bundle().apply { categoryId?.let { putLong(ARGUMENT_CATEGORY_ID, it) } }
            return fragment
        }
    }

    override fun initView(view: View) {
        rvCategories = view.findViewById(R.id.rvCategories)
        srlProducts = view.findViewById(R.id.srlProducts)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        rvProducts = view.findViewById(R.id.rvProducts)
        pbContent = view.findViewById(R.id.pbContent)
        vRefresh = view.findViewById(R.id.vRefresh)
        rvCategories?.toHorizontal(full = false)
        srlProducts?.apply {
            setColorSchemeColors(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            // Pull-to-refresh first fades the grid out and then reloads; the grid fades back in
            // through refreshContent(content) once new content arrives while the spinner is still
            // running.
            setOnRefreshListener {
                refreshContent(show = true)
                viewModel.loadContentFromServer()
            }
        }

        // The title slides in only when it is not already visible. Alpha goes from 0 to 1 while
        // the offset shrinks from 16dp to 0, so halfway through it is at alpha 0.5 and 8dp to the
        // right.
        if (tvToolbarTitle != null && tvToolbarTitle?.visibility != View.VISIBLE) {
            ValueAnimator.ofFloat(0f, 1f).run {
                addUpdateListener {
                    tvToolbarTitle?.alpha = it.animatedValue as Float
                    tvToolbarTitle?.translationX =
                        (1.0f - it.animatedValue as Float) * 16.dp(context)
                }
                // Alpha is zeroed before the view is made visible, so it does not appear at its
                // previous opacity before the first update.
                addOnStartListener {
                    tvToolbarTitle?.alpha = 0f
                    tvToolbarTitle?.visible()
                }
                interpolator = DecelerateInterpolator()
                duration = 450
                start()
            }
        }

        rvProducts?.toGrid(2)

        // Retry swaps the retry view back to the loader before requesting content again.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadContentFromServer()
        }

        // Loading swaps the grid for the loader, Content fills both lists, and Error replaces the
        // loader with the retry view.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> showProductsContent(false)
                is ScreenState.Content -> refreshContent(it.item)
                is ScreenState.Error -> showError(true)
            }
        }

        // Navigation events; each one opens a screen through screensManager.
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.ProductInfo -> showProductCard(it.id, it.imageUrl)
                is ScreenEvent.SelectMedcards -> showMedcards(it.product)
                is ScreenEvent.BankCard -> showSelectBankCard(it.emc, it.product)
                is ScreenEvent.Login -> showLoginScreen()
                is ScreenEvent.Close -> screenClose(it.item)
            }
        }

        // This stream replaces only the grid's items, leaving categories and visibility animations
        // untouched.
        observe(viewModel.refreshProducts) { refreshProducts(it) }
    }
    // -----------------------------------------------------------------------------------------------------------------
    // endregion

    private fun showError(needToShow: Boolean) {
        // Stopping the spinner here covers errors that arrive during a pull-to-refresh.
        if (srlProducts?.isRefreshing == true) {
            srlProducts?.isRefreshing = false
        }

        // With needToShow set to true, the loader is hidden and the retry view is shown; false
        // does the reverse, which the retry button relies on.
        goneAndShowAnimation(
            goneViews = listOf(if (needToShow) pbContent else vRefresh),
            showViews = listOf(if (needToShow) vRefresh else pbContent),
            goneDuration = 300,
            showDuration = 300
        )
    }

    private fun refreshContent(content: ContentPresModel) {
        rvCategories?.setDataHideProgress(content.categories)
        rvProducts?.setDataHideProgress(content.products)
        // After a pull-to-refresh the grid was faded out rather than replaced by the loader, so it
        // is faded back in; on a normal load the loader is swapped for the grid.
        if (srlProducts?.isRefreshing == true) {
            srlProducts?.isRefreshing = false
            refreshContent(show = false)
        } else showProductsContent(needToShow = true)
        // The category row is hidden entirely when there are no categories.
        rvCategories?.goneIf(content.categories.isEmpty())
    }

    internal fun refreshProducts(products: List<WidgetItem>) {
        rvProducts?.setDataHideProgress(products)
    }

    private fun showProductsContent(needToShow: Boolean) {
        goneAndShowAnimation(
            goneViews = listOf(if (needToShow) pbContent else rvProducts),
            showViews = listOf(if (needToShow) rvProducts else pbContent),
            goneDuration = 150,
            showDuration = 150
        )
    }

    /**
     * Passing true fades the product grid out and false fades it back in, leaving the loader
     * untouched.
     */
    private fun refreshContent(show: Boolean) {
        goneAndShowAnimation(
            goneViews = if (show) listOf(rvProducts) else emptyList(),
            showViews = if (show) emptyList() else listOf(rvProducts),
            showDuration = 300,
            goneDuration = 300
        )
    }

    // region [ SHOW SCREENS ]
    // -----------------------------------------------------------------------------------------------------------------
    private fun showProductCard(productId: Long, imageUrl: String) {
        // The same popup enter and exit animations are used for both the forward and the pop-back
        // transitions.
        screensManager.showScreen(
            screen = ProductCardScreen.newInstance(productId, imageUrl),
            showScreenSettings = ShowScreenSettings(
                customAnimation = ShowScreenSettings.CustomAnimation(
                    ru.velnevan.base.R.anim.screen_enter_popup,
                    ru.velnevan.base.R.anim.screen_exit_popup,
                    ru.velnevan.base.R.anim.screen_enter_popup,
                    ru.velnevan.base.R.anim.screen_exit_popup
                )
            )
        )
        AnalyticalService.trackEvent(MetricType.GO_PRODUCT.value, "Product", productId.toString())
    }

    private fun showMedcards(product: ShopProductPresModel) {
        val screen = SelectMedcardsForProductScreen.newInstanceForProduct(product.id)
        // The selected medical cards go back to the view model together with the product that
        // triggered the selection.
        screen.onEmcSelected = {
            viewModel.emcSelected(it, product)
        }
        screensManager.showScreen(screen)
    }

    private fun showSelectBankCard(listEmc: List<Long>, product: ShopProductPresModel) {
        val screen = SelectBankCardScreen.newInstance(PriceSource.PRODUCT, product.id)
        // On confirmation the top screen is closed, and the purchase is requested with the chosen
        // card, the save flag and the medical card ids carried by the BankCard event.
        screen.onNextClickedAction = { cardId, needToSave ->
            screensManager.closeTopScreen()
            viewModel.buyProduct(product.id, cardId, needToSave, listEmc)
        }
        screensManager.showScreen(screen)
    }

    private fun screenClose(item: Product) {
        // Every screen above MainScreen is closed before the bought-product popup is shown on top.
        screensManager.closeUntil(MainScreen::class.java)
        screensManager.showScreen(ProductBoughtPopup.newInstance(item))
    }

    private fun showLoginScreen() {
        screensManager.showScreen(LoginPhoneScreen.newInstance(true))
    }
    // -----------------------------------------------------------------------------------------------------------------
    // endregion
}
