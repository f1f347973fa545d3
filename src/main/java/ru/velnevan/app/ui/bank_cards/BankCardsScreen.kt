/*
 * Lists the user's bank cards and lets the user add a card or delete one through a popup menu. The
 * screen only renders what BankCardsViewModel emits. screenState switches the list between
 * loading, content and error, and screenEvent asks for a card's menu by its id. Choosing delete in
 * that menu calls back into the view model, and the refresh view retries loading after an error.
 */
package ru.velnevan.app.ui.bank_cards

import android.view.View
import android.widget.ImageView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.bind_bank_card.BindBankCardScreen
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class BankCardsScreen : MvvmScreen<BankCardsViewModel>(R.layout.s_bank_cards) {

    companion object {
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"
        private const val ITEM_CODE_DELETE_CARD = "ITEM_CODE_DELETE_CARD"
    }

    override val viewModel: BankCardsViewModel by viewModel()

    private val translationInteractor: TranslationInteractor by inject()

    private var bBack: ImageView? = null
    private var bAddBankCard: ImageView? = null
    private var rvBankCards: ListWidget? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bAddBankCard = view.findViewById(R.id.bAddBankCard)
        rvBankCards = view.findViewById(R.id.rvBankCards)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        bAddBankCard?.setOnClickListener {
            screensManager.showScreen(BindBankCardScreen())
        }

        // Retry swaps the refresh view back to the list first, then reloads. A new failure swaps
        // them again through the Error state.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadBankCardsFromServer()
        }

        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> refreshBankCards(state.content)
                is ScreenState.Error -> showError(true)
            }
        }

        // Each CreateMenu event carries the id of the card whose menu should open.
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.CreateMenu -> showScreenMenu(event.id)
            }
        }
    }

    /**
     * Fades between the list and the refresh view over 300 ms each way. For example,
     * showError(true) hides rvBankCards and shows vRefresh, and showError(false) does the reverse.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            goneViews = listOf(if (value) rvBankCards else vRefresh),
            showViews = listOf(if (value) vRefresh else rvBankCards),
            goneDuration = 300L,
            showDuration = 300L
        )
    }

    /**
     * Loading only turns on the list's progress indicator and leaves the refresh view as it is.
     * After an error, it is the retry handler that brings the list back into view.
     */
    private fun handleScreenStateLoading() {
        rvBankCards?.setProgressAndItems(true)
    }

    private fun refreshBankCards(
        dialogItems: List<WidgetItem>
    ) {
        // Replaces the list items and hides the progress indicator in one call.
        rvBankCards?.setDataHideProgress(dialogItems)
    }

    private fun showScreenMenu(id: Long) {
        screensManager.showScreen(
            createEditMenu(
                id
            )
        )
    }

    /**
     * Builds a popup with two groups: a delete item in the ACCENT2 palette colour and a separate
     * cancel button in POLLAR5. Both titles are looked up by key in the cached translations.
     */
    private fun createEditMenu(bankCardId: Long): ItemsPopup {
        return ItemsPopup().apply {
            setItems(
                listOf(
                    DialogItemsGroup(
                        listOf(
                            DialogItemPresModel(
                                code = ITEM_CODE_DELETE_CARD,
                                title = translationInteractor.findTranslationInCache(
                                    "delete.card.title"
                                ),
                                textColor = context?.let { PaletteUtils.findColor(it, ColorCodes.ACCENT2) }
                            )
                        )
                    ),
                    DialogItemsGroup(
                        listOf(
                            DialogItemPresModel(
                                code = ITEM_CODE_CANCEL,
                                title = translationInteractor.findTranslationInCache(
                                    "delete.card.back"
                                ),
                                textColor = context?.let {
                                    // The colour stays null when the screen is not attached to a
                                    // context.
                                    PaletteUtils.findColor(it, ColorCodes.POLLAR5)
                                },
                                isButton = true
                            )
                        )
                    ),
                )
            )
            // Only the delete code triggers an action, using the card id captured when the menu
            // was built. Choosing cancel matches no branch here.
            onItemSelected = { itemPres ->
                when (itemPres.code) {
                    ITEM_CODE_DELETE_CARD -> viewModel.deleteCard(bankCardId)
                }
            }
        }
    }
}
