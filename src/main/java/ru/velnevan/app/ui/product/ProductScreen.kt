/*
 * Shows one purchased product: the product id and optional order id come from the screen arguments
 * and are handed to the view model, which loads the data and publishes state, one-shot events and
 * visibility flags. initView binds every view, styles a few of them with palette colours, wires
 * clicks to view model calls and only then registers the observers, so every callback finds its
 * views already bound. Screen state switches between the loader, the content and the refresh view.
 * Events open the share popup, the documents screen or the telecheckup steps. Doctor items carry a
 * like callback that leads back to the view model.
 */
package ru.velnevan.app.ui.product

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.app.ui.product_document.ProductDocumentsScreen
import ru.velnevan.app.ui.select_medcards_for_product.SelectMedcardsForProductScreen
import ru.velnevan.app.ui.telecheckup.TelecheckupScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ProductDocument
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.product.doctor.ProductDoctorItemWidget
import ru.velnevan.widgets.product.doctor.ProductDoctorPresModel
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup
import ru.velnevan.widgets.specialist.SpecialistItemWidget
import ru.velnevan.widgets.specialist.SpecialistPresModel
import ru.velnevan.widgets.tree_title.ThreeTitleItemWidget
import ru.velnevan.widgets.tree_title.ThreeTitlePresModel

class ProductScreen : MvvmScreen<ProductViewModel>(R.layout.s_product), KoinComponent {

    companion object {
        /**
         * The stored key text differs from the constant's name, so arguments must be written and
         * read only through this constant.
         */
        private const val ARG_PRODUCT_ID = "ARG_DOCTOR_ID"
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"
        /**
         * Codes that onShareProduct matches against the code of the selected popup item.
         */
        private const val ITEM_CODE_SHARE = "ITEM_CODE_SHARE"
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"

        /**
         * A freshly built screen has no arguments, so in practice this always creates a new
         * bundle. The order id is written only when non-null; for example, orderId = null leaves
         * the key absent, getLong then returns 0 and the orderId property turns that into null.
         */
        fun newInstance(productId: Long, orderId: Long?): ProductScreen {
            val screen = ProductScreen()
            var bundle = screen.arguments
            if (bundle == null) {
                bundle = Bundle().apply {
                    putLong(ARG_PRODUCT_ID, productId)

                    if (orderId != null) {
                        putLong(ARG_ORDER_ID, orderId)
                    }
                }
            }
            screen.arguments = bundle
            return screen
        }
    }

    /**
     * Null only when the screen has no arguments; a bundle without the key yields 0.
     */
    private val productId by lazy { arguments?.getLong(ARG_PRODUCT_ID) }
    /**
     * Any stored value of 0 or below is treated as "no order", so 0 and a missing key both give
     * null.
     */
    private val orderId by lazy { arguments?.getLong(ARG_ORDER_ID)?.takeIf { it > 0 } }

    /**
     * The two values are passed in this order to the view model's definition, so both must be
     * readable when the view model is first requested.
     */
    override val viewModel: ProductViewModel by viewModel {
        parametersOf(productId, orderId)
    }

    private val flavorsProvider: FlavorsProvider by inject()
    private val themeRepository: MobilePalettesInteractor by inject()
    private val translationInteractor: TranslationInteractor by inject()

    override fun initView(view: View) {
        with(view) {
            bBack = findViewById(R.id.bBack)
            tvTitle = findViewById(R.id.tvTitle)
            bShare = findViewById(R.id.bShare)
            svContent = findViewById(R.id.svContent)
            ivProductImage = findViewById(R.id.ivProductImage)
            tvName = findViewById(R.id.tvName)
            tvPrice = findViewById(R.id.tvPrice)
            tvProductInfo = findViewById(R.id.tvProductInfo)
            tvPurchaseDate = findViewById(R.id.tvPurchaseDate)
            tvExpireDate = findViewById(R.id.tvExpireDate)
            vgServices = findViewById(R.id.vgServices)
            tvServices = findViewById(R.id.tvServices)
            rvServices = findViewById(R.id.rvServices)
            vgAvailableSpecializations = findViewById(R.id.vgAvailableSpecializations)
            tvAvailableSpecializations = findViewById(R.id.tvAvailableSpecializations)
            rvAvailableSpecializations = findViewById(R.id.rvAvailableSpecializations)
            vgAvailableDoctors = findViewById(R.id.vgAvailableDoctors)
            tvAvailableDoctors = findViewById(R.id.tvAvailableDoctors)
            rvAvailableDoctors = findViewById(R.id.rvAvailableDoctors)
            vgTelecheckupShowSteps = findViewById(R.id.vgTelecheckupShowSteps)
            bTelecheckShowStep = findViewById(R.id.bTelecheckShowStep)
            pbLoadProduct = findViewById(R.id.pbLoadProduct)
            vgDocumentWrapper = findViewById(R.id.vgDocumentWrapper)
            vcDocument = findViewById(R.id.vcDocument)
            ivImageIcon = findViewById(R.id.ivImageIcon)
            tvSpecializations = findViewById(R.id.tvSpecializations)
            vRefresh = findViewById(R.id.vRefresh)

            // Replaces the wrapper background with an oval in the LEAD1 palette colour.
            vgDocumentWrapper?.let {
                it.background = PaletteUtils.drawableOval(
                    it.context,
                    ColorCodes.LEAD1
                )
            }

            bTelecheckShowStep?.setThemeBackground(
                ColorCodes.LEAD2,
                ColorCodes.COAL2
            )

            // Rounded share button background: 24 dp corners, and a fill colour only when the
            // screen is attached to a context.
            bShare?.background = GradientDrawable().apply {
                cornerRadius = 24.dp(this@ProductScreen.context).toFloat()
                this@ProductScreen.context?.let { context ->
                    setColor(PaletteUtils.findColor(context, ColorCodes.LEAD1))
                }
            }

            ivImageIcon?.let {
                it.setTintColor(
                    PaletteUtils.findColor(
                        it.context,
                        ColorCodes.LEAD2
                    )
                )
            }

            bBack?.setOnClickListener {
                screensManager.closeUntil(ProductScreen::class.java, true)
            }

            bShare?.setOnClickListener {
                viewModel.onShareProduct()
            }

            vcDocument?.setOnClickListener {
                viewModel.showDocumentScreen()
            }

            bTelecheckShowStep?.setOnClickListener {
                viewModel.showTelecheckupSteps()
            }

            // Retry swaps the refresh view back to the loader before asking the view model to load
            // again.
            vRefresh?.setOnItemClickedCallback {
                showError(false)
                viewModel.loadProductInfo()
            }
        }

        // Loading hides content and shows the loader, Content fills and reveals the views, and
        // Error shows the refresh view.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showProductInfo(it.item)
                is ScreenState.Error -> {
                    showError(true)
                }
            }
        }

        // One-shot navigation requests; each one carries the data the target screen needs.
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Share -> onShareProduct(it.orderId)
                is ScreenEvent.Document -> showDocumentScreen(it.documents)
                is ScreenEvent.TelecheckupSteps -> showTelecheckupSteps(it.orderId)
            }
        }

        observe(viewModel.refreshDoctors, ::refreshDoctors)

        observe(viewModel.setShowStepsViewVisibility, ::setShowStepsViewVisibility)

        observe(viewModel.showCardDocuments, ::showCardDocuments)
    }

    /**
     * true fades out the loader and shows the refresh view; false does the reverse, which is what
     * retry relies on.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) pbLoadProduct else vRefresh),
            listOf(if (value) vRefresh else pbLoadProduct),
            300,
            300
        )
    }

    /**
     * Fills every product view and reveals the content last, so the content is never shown half
     * filled.
     */
    private fun showProductInfo(product: ProductPresModel) {
        ivProductImage?.let {
            // Loads the image at 128 dp with a circular crop. The same placeholder covers loading,
            // failure and a null URL, though a null URL also hides the view below.
            Glide
                .with(it)
                .load(product.imageUrl)
                .override(128.dp(it.context))
                .circleCrop()
                .placeholder(ru.velnevan.base.R.drawable.placeholder_bought_product)
                .error(ru.velnevan.base.R.drawable.placeholder_bought_product)
                .fallback(ru.velnevan.base.R.drawable.placeholder_bought_product)
                .into(it)
        }

        ivProductImage?.goneIf(product.imageUrl == null)

        tvName?.text = product.description
        tvPrice?.text = product.price

        // Each section hides its wrapper when its list is empty but still passes the list to its
        // widget, so an empty list just clears old items.
        vgServices?.goneIf(product.services.isEmpty())
        rvServices?.setDataHideProgress(mapDataServices(product.services))

        vgAvailableSpecializations?.goneIf(product.allowedSpecializations.isEmpty())
        // Exactly one of the two specialization views is shown: when the KAPLIFE config value is
        // "doc", the list is hidden and the comma-joined text below is shown; for any other value
        // it is the other way round.
        rvAvailableSpecializations?.goneIf(FlavorConfig.KAPLIFE.value == "doc")
        rvAvailableSpecializations?.setDataHideProgress(
            mapDataSpecialization(product.allowedSpecializations)
        )

        tvSpecializations?.goneIf(FlavorConfig.KAPLIFE.value != "doc")
        tvSpecializations?.text = getSpecializations(product.allowedSpecializations)

        // Doctors are hidden for the FRANCHISE flavor even when the list is non-empty; the list is
        // still filled below.
        vgAvailableDoctors?.goneIf(
            product.allowedDoctors.isEmpty() ||
                    flavorsProvider.flavor == Flavor.FRANCHISE
        )

        rvAvailableDoctors?.setDataHideProgress(mapDataDoctors(product.allowedDoctors))

        tvPurchaseDate?.text = product.purchaseDateTime
        tvExpireDate?.text = product.expireDateTime

        goneAndShowAnimation(listOf(pbLoadProduct), listOf(svContent))
    }

    /**
     * For example, titles "Cardiology" and "Therapy" give "Cardiology, Therapy"; an empty list
     * gives an empty string.
     */
    private fun getSpecializations(items: List<SpecialistPresModel>): String {
        val titles = items.map { it.title }
        return titles.joinToString(", ")
    }

    /**
     * Replaces the whole doctors list, for example after a like, and wires the like callbacks
     * again through mapDataDoctors.
     */
    private fun refreshDoctors(doctor: List<ProductDoctorPresModel>) {
        rvAvailableDoctors?.setDataHideProgress(mapDataDoctors(doctor))
    }

    /**
     * Reverse of the swap that ends showProductInfo: content out, loader in.
     */
    private fun handleScreenStateLoading() {
        goneAndShowAnimation(listOf(svContent), listOf(pbLoadProduct))
    }

    /**
     * Both flags below are positive visibility flags, so true shows the view and false hides it.
     */
    private fun setShowStepsViewVisibility(visible: Boolean) {
        vgTelecheckupShowSteps?.goneIf(visible.not())
    }

    private fun showCardDocuments(visible: Boolean) {
        vcDocument?.goneIf(visible.not())
    }

    private fun showTelecheckupSteps(orderId: Long) {
        screensManager.showScreen(TelecheckupScreen.newInstance(orderId))
    }

    private fun showDocumentScreen(documents: List<ProductDocument>) {
        screensManager.showScreen(ProductDocumentsScreen.newInstance(documents))
    }

    /**
     * The order id saved in this screen's arguments takes priority; the event's order id is used
     * only when the screen was opened without one.
     */
    private fun onShareProduct(orderId: Long) {
        screensManager.showScreen(
            ItemsPopup().apply {
                // Two separate groups, with share first and cancel second.
                setItems(listOf(generateShareButtonGroup())
                    .plus(listOf(generateCancelButtonGroup())))
                onItemSelected = {
                    when (it.code) {
                        ITEM_CODE_SHARE -> this@ProductScreen.screensManager.showScreen(
                            SelectMedcardsForProductScreen.newInstanceForOrder(
                                this@ProductScreen.orderId ?: orderId
                            )
                        )
                        // Cancel triggers no action from this screen.
                        ITEM_CODE_CANCEL -> Unit
                    }
                }
            }
        )
    }

    /**
     * The title is looked up only in the translation cache, and the text colour comes from the
     * POLLAR6 palette entry; the cancel group below uses POLLAR5.
     */
    private fun generateShareButtonGroup(): DialogItemsGroup {
        return DialogItemsGroup(
            items = listOf(
                DialogItemPresModel(
                    id = null,
                    code = ITEM_CODE_SHARE,
                    title = translationInteractor.findTranslationInCache("product.share"),
                    textColor = themeRepository.findColor(ColorCodes.POLLAR6)
                )
            )
        )
    }

    private fun generateCancelButtonGroup(): DialogItemsGroup {
        return DialogItemsGroup(
            items = listOf(
                DialogItemPresModel(
                    id = null,
                    code = ITEM_CODE_CANCEL,
                    title = translationInteractor.findTranslationInCache("product.share.cancel"),
                    textColor = themeRepository.findColor(ColorCodes.POLLAR5)
                )
            )
        )
    }

    /**
     * View references stay null until initView runs, which is why every access uses a safe call.
     */
    private var bBack: DrImageView? = null
    private var tvTitle: TranslatableTextDrView? = null
    private var bShare: DrImageView? = null
    private var svContent: FrameLayout? = null
    private var ivProductImage: AppCompatImageView? = null
    private var tvName: TranslatableTextDrView? = null
    private var tvPrice: TranslatableTextDrView? = null
    private var tvProductInfo: TranslatableTextDrView? = null
    private var tvPurchaseDate: TranslatableTextDrView? = null
    private var tvExpireDate: TranslatableTextDrView? = null
    private var vgServices: LinearLayout? = null
    private var tvServices: TranslatableTextDrView? = null
    private var rvServices: ListWidget? = null
    private var vgAvailableSpecializations: LinearLayout? = null
    private var tvAvailableSpecializations: TranslatableTextDrView? = null
    private var rvAvailableSpecializations: ListWidget? = null
    private var vgAvailableDoctors: LinearLayout? = null
    private var tvAvailableDoctors: TranslatableTextDrView? = null
    private var rvAvailableDoctors: ListWidget? = null
    private var vgTelecheckupShowSteps: FrameLayout? = null
    private var bTelecheckShowStep: TranslatableTextDrView? = null
    private var pbLoadProduct: LoaderDrView? = null
    private var vgDocumentWrapper: FrameLayout? = null
    private var vcDocument: LinearLayout? = null
    private var ivImageIcon: AppCompatImageView? = null
    private var tvSpecializations: TranslatableTextDrView? = null
    private var vRefresh: RefreshView? = null

    private fun mapDataServices(services: List<ThreeTitlePresModel>): List<WidgetItem> {
        return services.map {
            ThreeTitleItemWidget(it)
        }
    }

    private fun mapDataSpecialization(
        specialization: List<SpecialistPresModel>
    ): List<WidgetItem> {
        return specialization.map {
            SpecialistItemWidget(it)
        }
    }

    /**
     * Sets the like callback on each model passed in before wrapping it, so those models keep a
     * reference to this screen's view model.
     */
    private fun mapDataDoctors(productDoctor: List<ProductDoctorPresModel>): List<WidgetItem> {
        return productDoctor.map { doctor ->
            doctor.onLikeClicked = {
                viewModel.likeDoctor(it)
            }
            ProductDoctorItemWidget(doctor)
        }
    }
}
