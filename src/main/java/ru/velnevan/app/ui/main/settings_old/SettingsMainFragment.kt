/*
 * Renders a profile screen from the view model's state: phone, email, products, clinic, medical
 * cards, region, newsletter switch and app version, with rows that open other screens or the
 * browser. initView first binds the views through FindViewsDelegate, then wires click handlers and
 * subscribes to the view model's streams. A Content state fills the views via screenContent and
 * then swaps the loader for the content. Error swaps in the retry view, and Loading swaps the
 * content for the full-screen loader. Pull-to-refresh hides the content and asks the view model to
 * reload, and showContent brings the content back once new data arrives. Separate streams toggle
 * the payments, products, clinics and newsletter blocks and update the host, region and version
 * text.
 */
package ru.velnevan.app.ui.main.settings_old

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.android.material.materialswitch.MaterialSwitch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.ui.about_us.AboutUsScreen
import ru.velnevan.app.ui.activate_product.ActivateProductScreen
import ru.velnevan.app.ui.bank_cards.BankCardsScreen
import ru.velnevan.app.ui.change_email.ChangeEmailScreen
import ru.velnevan.app.ui.change_phone_number.ChangeNumberScreen
import ru.velnevan.app.ui.main.files.FilesScreen
import ru.velnevan.app.ui.main.medcard.MedcardScreen
import ru.velnevan.app.ui.main.medcards.MedcardsScreen
import ru.velnevan.app.ui.product.ProductScreen
import ru.velnevan.app.ui.select_host.SelectHostDebugScreen
import ru.velnevan.app.ui.select_partner.SelectPartnerPopup
import ru.velnevan.app.ui.select_timezone_region.SelectTimezoneRegionScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.addOnStartListener
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tuneVertical
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.DrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget

class SettingsMainFragment: MvvmScreen<SettingsMainViewModel>(R.layout.f_main_settings) {

    /**
     * Injected through Koin; the flavor decides which medcard screen showMedcardsScreen opens.
     */
    private val flavorsProvider: FlavorsProvider by inject()
    /**
     * Used only to open the documents and FAQ pages in a browser.
     */
    private val startActivitiesManager: StartActivitiesManager by inject()
    override val viewModel by viewModel<SettingsMainViewModel>()

    /**
     * Fills the nullable view fields below when initView calls findViewsByIds; until then those
     * fields are null.
     */
    private val findViewsDelegate = FindViewsDelegate(this)

    /**
     * Each view field stays null until initView runs the delegate, which is why every use of these
     * fields goes through ?.
     */
    var srlRefresh: SwipeRefreshLayout? = null
    var vgContent: ViewGroup? = null
    var vgDebug: ViewGroup? = null
    var llClinics: LinearLayout? = null
    var vgClinic: ViewGroup? = null
    var ivClinicIcon: ImageView? = null
    var tvClinicName: TextView? = null
    var vgAboutUs: ViewGroup? = null
    var vAboutUsTitle: View? = null
    var vgHost: ViewGroup? = null
    var tvHost: TextView? = null
    var vgBankCards: ViewGroup? = null
    var tvPaymentsTitle: TextView? = null
    var tvNumber: TextView? = null
    var tvPhone: TextView? = null
    var vgPhone: ViewGroup? = null
    var tvEmail: TextView? = null
    var vgEmail: ViewGroup? = null
    var rvProductList: RecyclerView? = null
    var tvProductsTitle: TextView? = null
    var vgFiles: ViewGroup? = null
    var bContacts: DrImageView? = null
    var vgConnect: ViewGroup? = null
    var vgMedcars: ViewGroup? = null
    var lwMedcards: ListWidget? = null
    var tvMedcardName: TextView? = null
    var tvAllMedcards: TextView? = null
    var tvRegion: TextView? = null
    var vgRegion: ViewGroup? = null
    var tvToolbarTitle: TextView? = null
    var tvNewsletterTitle: TextView? = null
    var vgNewsletter: ViewGroup? = null
    var swNewsletter: MaterialSwitch? = null
    var vgFaq: LinearLayout? = null
    var vgDocuments: LinearLayout? = null
    var tvApplicationVersion: TextView? = null
    var vDividerDoc: DrView? = null
    var bLogout: ImageView? = null
    var vRefresh: RefreshView? = null
    var vFullScreenLoader: View? = null

    /**
     * A product tap opens the product screen with the item's id and its optional order id; the add
     * item opens product activation.
     */
    private val productItemsAdapter = ProductItemsAdapter().apply {
        onProductClicked = {
            showProductScreen(it.id, it.orderId)
        }

        onAddProductClicked = {
            showActivateProductScreen()
        }
    }

    override fun initView(view: View) {
        findViewsDelegate.findViewsByIds(view)

        // The title fades and slides in only if it is not yet visible. Over 450 ms, alpha goes
        // from 0 to 1 and translationX from 16 dp to 0; for example, at an animated value of 0.25
        // the title has alpha 0.25 and sits 12 dp to the right.
        tvToolbarTitle?.apply {
            if (visibility != View.VISIBLE) {
                ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                    addUpdateListener {
                        tvToolbarTitle?.alpha = it.animatedValue as Float
                        tvToolbarTitle?.translationX =
                            (1.0f - it.animatedValue as Float) * 16.dp(context)
                    }

                    // Alpha is set to 0 before the view is made visible, so it appears transparent
                    // rather than at its previous alpha.
                    addOnStartListener {
                        alpha = 0.0f
                        visible()
                    }

                    interpolator = DecelerateInterpolator()
                    duration = 450L
                    start()
                }
            }
        }

        srlRefresh?.apply {
            setColorSchemeColors(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            // A pull hides the content block and asks the view model to reload; showContent shows
            // the content again when the next Content state arrives.
            setOnRefreshListener {
                refreshContent(true)
                viewModel.updateView()
            }
        }

        bLogout?.setOnClickListener { viewModel.startLogout() }
        vgConnect?.setOnClickListener { viewModel.showContactsScreen() }
        bContacts?.setOnClickListener { viewModel.showContactsScreen() }
        vgAboutUs?.setOnClickListener { showAboutUsScreen() }
        vgBankCards?.setOnClickListener { showBankCardsScreen() }
        vgPhone?.setOnClickListener { changeUserPhone() }
        vgEmail?.setOnClickListener { changeUserEmail() }
        vgFiles?.setOnClickListener { showFiles() }
        vgRegion?.setOnClickListener { changeRegion() }
        vgMedcars?.setOnClickListener { showMedcardsScreen() }
        vgHost?.setOnClickListener { changeHost() }

        // setOnClickListener makes a view clickable, so clickability is turned off only after the
        // listeners above are set. Swapping the order would leave the phone and email rows
        // tappable.
        vgPhone?.isClickable = false
        vgEmail?.isClickable = false

        // The debug block is hidden unconditionally here.
        vgDebug?.goneIf(true)

        // Retry puts the loader back in place of the retry view before asking for a reload.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.updateView()
        }

        vgDocuments?.setOnClickListener { startActivitiesManager.openBrowser(URL_DOCUMENTS) }
        vgFaq?.setOnClickListener { startActivitiesManager.openBrowser(URL_FAQ) }

        viewModel.run {
            // Content is applied to the views before showContent reveals them.
            observe(screenState) {
                when (it) {
                    is ScreenState.Content -> {
                        screenContent(it.item)
                        showContent()
                    }
                    is ScreenState.Error -> {
                        showError(true)
                    }
                    is ScreenState.Loading -> {
                        handleScreenStateLoading(true)
                    }
                }
            }

            observe(setPaymentsBlockVisibility, ::setPaymentsBlockVisibility)
            observe(setProductsBlockVisibility, ::setProductsBlockVisibility)
            observe(setClinicsBlockVisibility, ::setClinicsBlockVisibility)
            observe(setNewsAgreementsVisible, ::setNewsAgreementsVisible)
            observe(refreshCurrentHost, ::refreshCurrentHost)
            observe(refreshRegion, ::refreshRegion)
            observe(refreshAppVersionView, ::refreshAppVersionView)
        }
    }

    /**
     * Stops any pull-to-refresh spinner first. With true it swaps the full-screen loader out for
     * the retry view; with false it swaps the retry view out for the loader, each over 300 ms.
     */
    private fun showError(value: Boolean) {
        srlRefresh?.apply {
            if (isRefreshing) {
               isRefreshing = false
            }
        }
        goneAndShowAnimation(
            listOf(if (value) vFullScreenLoader else vRefresh),
            listOf(if (value) vRefresh else vFullScreenLoader),
            300L, 300L
        )
    }

    private fun setAboutUsVisible(visible: Boolean) {
        vgAboutUs?.goneIf(!visible)
    }

    /**
     * After a pull-to-refresh, only the content block hidden by refreshContent(true) is brought
     * back, and the early return skips the loader-to-content swap. Otherwise the full-screen
     * loader is swapped for the content.
     */
    private fun showContent() {
        srlRefresh?.apply {
            if (isRefreshing) {
                isRefreshing = false
                refreshContent(false)
                return
            }
        }
        handleScreenStateLoading(false)
    }

    /**
     * A null available flag counts as false, so the about-us row is hidden.
     */
    private fun screenContent(profile: ProfilePresModel) {
        setAboutUsVisible(profile.available ?: false)
        refreshProfileInfo(profile.profileBlock)
        refreshProfileProducts(profile.productItems)
        refreshProfilePartner(profile.partner)
        refreshMedcard(profile.medcards)
        refreshRegion(profile.timezone)
        refreshSwitchNewsletter(profile.newsletter)
    }

    private fun refreshProfileInfo(profile: ProfilePresModel.ProfileBlock) {
        tvPhone?.setText(profile.phone)
        tvEmail?.setText(profile.email)
        // The adapter is attached to the product list on every Content state, not only once.
        rvProductList?.tuneVertical(productItemsAdapter)
    }

    private fun refreshProfileProducts(products: List<ProfilePresModel.ProductListItem>) {
        productItemsAdapter.setData(products)
    }

    /**
     * With a partner that has an avatar, Glide loads it as a 48 dp circle and uses the clinic
     * placeholder while loading, on error and for a null model; without an avatar the icon is
     * cleared. A null partner leaves the icon and name untouched, but the clinic row's click
     * handler is set either way.
     */
    private fun refreshProfilePartner(partner: ProfilePresModel.PartnerBlock?) {
        if (partner != null) {
            if (partner.avatar != null) {
                ivClinicIcon?.apply {
                    Glide.with(context)
                        .load(partner.avatar)
                        .override(48.dp(context))
                        .circleCrop()
                        .placeholder(ru.velnevan.base.R.drawable.placeholder_clinic_icon)
                        .error(ru.velnevan.base.R.drawable.placeholder_clinic_icon)
                        .fallback(ru.velnevan.base.R.drawable.placeholder_clinic_icon)
                        .into(this)
                }
            } else {
                ivClinicIcon?.setImageDrawable(null)
            }
        }

        partner?.let {
            tvClinicName?.setText(it.name)
        }

        vgClinic?.setOnClickListener { changePartner() }
    }

    private fun refreshAppVersionView(version: String) {
        tvApplicationVersion?.setText(version)
    }

    private fun refreshMedcard(medcard: ProfilePresModel.Medcard) {
        tvMedcardName?.setText(medcard.firstMedcardName)

        lwMedcards?.toHorizontalMedcard()
        // goneIf hides a view when its argument is true. In the "doc" branch, this hides
        // tvAllMedcards and the documents row with its divider, and lists only the first medcard;
        // first() needs at least one medcard.
        val b2b = FlavorConfig.ABSOLUTE.value == "doc"
        if (b2b) {
            visibleTextMedcard(true)
            visibleDocuments(true)
            lwMedcards?.setDataHideProgress(listOf(medcard.medcards.first()).toMutableList())
        } else {
            // In the other branch the documents row stays shown, and the single name appears only
            // when there is exactly one medcard. For example, three medcards show the all-medcards
            // label, hide the name and list all three.
            visibleDocuments(false)
            visibleTextMedcard(medcard.medcards.size == 1)
            lwMedcards?.setDataHideProgress(medcard.medcards)
        }
    }

    /**
     * true shows the single medcard name and hides the all-medcards label; false does the reverse.
     */
    private fun visibleTextMedcard(value: Boolean) {
        tvAllMedcards?.goneIf(value)
        tvMedcardName?.goneIf(!value)
    }

    /**
     * Hides the documents row and its divider when value is true.
     */
    private fun visibleDocuments(value: Boolean) {
        vDividerDoc?.goneIf(value)
        vgDocuments?.goneIf(value)
    }

    private fun setPaymentsBlockVisibility(visible: Boolean) {
        tvPaymentsTitle?.goneIf(!visible)
        vgBankCards?.goneIf(!visible)
    }

    private fun setClinicsBlockVisibility(visible: Boolean) {
        llClinics?.goneIf(!visible)
    }

    private fun setProductsBlockVisibility(visible: Boolean) {
        tvProductsTitle?.goneIf(!visible)
        rvProductList?.goneIf(!visible)
    }

    /**
     * true swaps the content out for the full-screen loader, and false swaps the loader out for
     * the content, each over 150 ms.
     */
    private fun handleScreenStateLoading(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) vgContent else vFullScreenLoader),
            listOf(if (value) vFullScreenLoader else vgContent),
            150L, 150L
        )
    }

    /**
     * true hides only the content block during a pull refresh, and false shows it again; the
     * loader is not touched.
     */
    private fun refreshContent(value: Boolean) {
        goneAndShowAnimation(
            if (value) listOf(vgContent) else listOf(),
            if (value) listOf() else listOf(vgContent), 300L, 300L
        )
    }

    private fun refreshCurrentHost(host: String) {
        tvHost?.text = host
    }

    private fun refreshRegion(region: ProfilePresModel.CurrentTimezone) {
        tvRegion?.setText(region.name)
    }

    /**
     * A true value hides the newsletter row and its title.
     */
    private fun setNewsAgreementsVisible(value: Boolean) {
        vgNewsletter?.goneIf(value)
        tvNewsletterTitle?.goneIf(value)
    }

    private fun refreshSwitchNewsletter(value: ProfilePresModel.Newsletter) {
        // The listener is removed before isChecked is set and attached after, so the assigned
        // state is not sent to the view model.
        swNewsletter?.setOnCheckedChangeListener(null)
        swNewsletter?.isChecked = value.isEnable
        swNewsletter?.setOnCheckedChangeListener { _, b -> viewModel.setNewsletter(b) }
    }

    private fun showAboutUsScreen() {
        screensManager.showScreen(AboutUsScreen())
    }

    /**
     * The analytics event is sent before navigation.
     */
    private fun showBankCardsScreen() {
        AnalyticalService.trackEvent(MetricType.CARDS.value)
        screensManager.showScreen(BankCardsScreen())
    }

    private fun changeUserPhone() {
        screensManager.showScreen(ChangeNumberScreen())
    }

    private fun changeUserEmail() {
        screensManager.showScreen(ChangeEmailScreen())
    }

    /**
     * As with bank cards, the event is tracked first and then the screen opens.
     */
    private fun showFiles() {
        AnalyticalService.trackEvent(MetricType.FILES.value)
        screensManager.showScreen(FilesScreen.newInstance())
    }

    private fun changeRegion() {
        screensManager.showScreen(SelectTimezoneRegionScreen())
    }

    private fun changePartner() {
        screensManager.showScreen(SelectPartnerPopup())
    }

    private fun changeHost() {
        screensManager.showScreen(SelectHostDebugScreen())
    }

    private fun showProductScreen(productId: Long, orderId: Long?) {
        screensManager.showScreen(ProductScreen.newInstance(productId, orderId))
    }

    private fun showMedcardsScreen() {
        // The FRANCHISE flavor opens the single medcard screen only when
        // FlavorConfig.ABSOLUTE.value is "doc", which matches the one-item list in refreshMedcard;
        // otherwise it opens the list screen. OMS always gets the single screen, and B2C the list.
        when (flavorsProvider.flavor) {
            Flavor.FRANCHISE -> {
                if ("doc" == FlavorConfig.ABSOLUTE.value) {
                    screensManager.showScreen(MedcardScreen.newInstance())
                } else {
                    screensManager.showScreen(MedcardsScreen())
                }
            }
            Flavor.OMS -> {
                screensManager.showScreen(MedcardScreen.newInstance())
            }
            Flavor.B2C -> screensManager.showScreen(MedcardsScreen())
        }
    }

    private fun showActivateProductScreen() {
        screensManager.showScreen(ActivateProductScreen())
    }

    /**
     * Browser targets for the documents and FAQ rows.
     */
    companion object {
        private const val URL_DOCUMENTS = "https://clinic-portal.example/about?tab=documents"
        private const val URL_FAQ = "https://clinic-portal.example/about?tab=faq"
    }
}
