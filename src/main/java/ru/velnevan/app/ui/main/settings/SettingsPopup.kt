/*
 * Shows the settings menu as a bottom sheet whose list and navigation are driven by
 * SettingsViewModel. initView binds the close button and the list, then observes two streams.
 * screenState either puts the list into progress or fills it with items. screenEvent turns each
 * requested action into a screen pushed through screensManager, an external browser page or a
 * system settings page. The popup keeps no list data of its own, so every change to the content
 * comes from the view model.
 */
package ru.velnevan.app.ui.main.settings

import android.os.Bundle
import android.view.View
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.ui.bank_cards.BankCardsScreen
import ru.velnevan.app.ui.main.settings_old.SettingsMainFragment
import ru.velnevan.app.ui.product.ProductScreen
import ru.velnevan.app.ui.select_host.SelectHostDebugScreen
import ru.velnevan.app.ui.select_partner.SelectPartnerPopup
import ru.velnevan.app.ui.select_timezone_region.SelectTimezoneRegionScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.views.DrImageView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class SettingsPopup : MvvmBottomSheetFragment<SettingsViewModel>() {

    companion object {

        /**
         * Pages opened in an external browser for the Documents and FAQ events.
         */
        private const val URL_DOCUMENTS = "https://clinic-app.example/about?tab=documents"
        private const val URL_FAQ = "https://clinic-app.example/about?tab=faq"

    }

    override val viewModel: SettingsViewModel by viewModel()
    private val startActivitiesManager: StartActivitiesManager by inject()

    /**
     * The view references are nullable and set only in initView, so each use goes through a safe
     * call.
     */
    private var bClose: DrImageView? = null
    private var lwContent: ListWidget? = null

    override val contentLayoutId: Int = R.layout.p_settings

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        lwContent = view.findViewById(R.id.lwContent)

        // Closes the same way as a Close event, by removing the top screen.
        bClose?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        with(viewModel) {
            // Loading shows progress, Content replaces the items, and Error leaves the list as it
            // was.
            observe(screenState) { state ->
                when (state) {
                    is ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> refreshMedcards(state.items)
                    is ScreenState.Error -> Unit
                }
            }

            // Each event maps to one action. Profile opens SettingsMainFragment directly instead
            // of going through a helper.
            observe(screenEvent) { event ->
                when (event) {
                    is ScreenEvent.BankCards -> showBankCardsScreen()
                    is ScreenEvent.Region -> changeRegion()
                    is ScreenEvent.Partner -> changePartner()
                    is ScreenEvent.Product -> showProductScreen(event.productId, event.orderId)
                    is ScreenEvent.Documents -> startActivitiesManager.openBrowser(URL_DOCUMENTS)
                    is ScreenEvent.FAQ -> startActivitiesManager.openBrowser(URL_FAQ)
                    is ScreenEvent.SettingsLocation -> startActivitiesManager.openSettingsLocation()
                    is ScreenEvent.SettingsNotifications -> startActivitiesManager.openSettingsNotifications()
                    is ScreenEvent.Host -> changeHost()
                    is ScreenEvent.Profile -> screensManager.showScreen(SettingsMainFragment())
                    is ScreenEvent.Close -> screensManager.closeTopScreen()
                }
            }
        }
    }

    /**
     * Sets the new items and hides progress, then refreshes the peek height so it is recalculated
     * after the content has changed.
     */
    private fun refreshMedcards(list: List<WidgetItem>) {
        lwContent?.setDataHideProgress(list)
        refreshPeekHeight()
    }

    /**
     * Passes true to put the list into its progress state until a Content state arrives.
     */
    private fun handleScreenStateLoading() {
        lwContent?.setProgressAndItems(true)
    }

    private fun showBankCardsScreen() {
        screensManager.showScreen(BankCardsScreen())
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

    /**
     * orderId may be null and is forwarded as is.
     */
    private fun showProductScreen(productId: Long, orderId: Long?) {
        screensManager.showScreen(ProductScreen.newInstance(productId, orderId))
    }

}
