/*
 * Lets the user tick adult and child medical cards for a product or an order and returns the
 * ticked ids to whoever opened the screen. The view model is built from the product or order id
 * found in the fragment arguments, and it drives the screen through a screen state and a set of
 * observable events. Check changes in either list go back to the view model, which answers with
 * counters, blocking flags, the note, the toolbar title and the Next button state. When the view
 * model emits the final id list, it goes to onEmcSelected and the screen closes.
 */
package ru.velnevan.app.ui.select_medcards_for_product

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.create_medcard.CreateMedcardScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView

class SelectMedcardsForProductScreen
    : MvvmScreen<SelectMedcardsForProductViewModel>(R.layout.s_select_medcards_for_product) {

    // Must be set by the caller before the selection finishes. The default does nothing, so
    // without it the chosen ids are dropped and the screen still closes.
    var onEmcSelected: (List<Long>) -> Unit = {}

    // Both ids are read here on first access. Bundle.getLong gives 0 for a missing key, so a
    // screen made by newInstanceForProduct(5) passes (5, 0). The ids are null only when arguments
    // are absent.
    override val viewModel: SelectMedcardsForProductViewModel by viewModel {
        parametersOf(productId, orderId)
    }

    // Both adapters send every check change to the same view model method with only the card id
    // and the new state, so the view model is not told which list the card came from.
    private val adultMedcardsRecyclerViewAdapter by lazy {
        MedcardsRecyclerViewAdapter().apply {
            setOnEmcCheckChanged { emc, selected ->
                viewModel.onMedcardCheckerChanged(emc.id, selected)
            }
        }
    }

    private val childMedcardsRecyclerViewAdapter by lazy {
        MedcardsRecyclerViewAdapter().apply {
            setOnEmcCheckChanged { emc, selected ->
                viewModel.onMedcardCheckerChanged(emc.id, selected)
            }
        }
    }

    private val productId by lazy {
        arguments?.getLong(ARG_PRODUCT_ID)
    }

    private val orderId by lazy {
        arguments?.getLong(ARG_ORDER_ID)
    }

    private var bBack: DrImageView? = null
    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var bAdd: DrImageView? = null
    private var vgContent: FrameLayout? = null
    private var vgAdultEmcHeader: LinearLayout? = null
    private var tvAdultEmcCounter: TranslatableTextDrView? = null
    private var rvAdultEmcs: RecyclerView? = null
    private var vgChildEmcHeader: LinearLayout? = null
    private var tvChildEmcCounter: TranslatableTextDrView? = null
    private var rvChildEmcs: RecyclerView? = null
    private var bNext: TranslatableTextDrView? = null
    private var pbContent: LoaderDrView? = null
    private var vRefresh: RefreshView? = null
    private var tvNote: TranslatableTextDrView? = null

    // Views are looked up before the observers are registered, so the handlers below can use them
    // on the first emission.
    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        bAdd = view.findViewById(R.id.bAdd)
        vgContent = view.findViewById(R.id.vgContent)
        vgAdultEmcHeader = view.findViewById(R.id.vgAdultEmcHeader)
        tvAdultEmcCounter = view.findViewById(R.id.tvAdultEmcCounter)
        rvAdultEmcs = view.findViewById(R.id.rvAdultEmcs)
        vgChildEmcHeader = view.findViewById(R.id.vgChildEmcHeader)
        tvChildEmcCounter = view.findViewById(R.id.tvChildEmcCounter)
        rvChildEmcs = view.findViewById(R.id.rvChildEmcs)
        bNext = view.findViewById(R.id.bNext)
        pbContent = view.findViewById(R.id.pbContent)
        vRefresh = view.findViewById(R.id.vRefresh)
        tvNote = view.findViewById(R.id.tvNote)

        // The two codes are passed to setThemeBackground as shown, and the button's look follows
        // the palette.
        bNext?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)

        bBack?.setOnClickListener {
            closeScreen()
        }

        bAdd?.setOnClickListener {
            onAddEmcClicked()
        }

        rvAdultEmcs?.apply {
            tuneVertical(adultMedcardsRecyclerViewAdapter)
        }
        rvChildEmcs?.apply {
            tuneVertical(childMedcardsRecyclerViewAdapter)
        }

        bNext?.setOnClickListener {
            viewModel.onNextClicked()
        }

        // Retry first swaps the refresh view back to the loader, then asks the view model to load
        // the cards again.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadEmc()
        }

        viewModel.run {
            // Loading shows the loader, Content fills both lists, and Error shows the refresh
            // view.
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> setContentLoaderVisibility(true)
                    is ScreenState.Content -> refreshContent(it.adultEmc, it.childEmc)
                    is ScreenState.Error -> showError(true)
                }
            }
            observe(onEmcSelected, ::emcSelected)
            observe(setContentLoaderVisibility, ::setContentLoaderVisibility)
            observe(refreshNote, ::refreshNote)
            observe(setAdultEmcSelectorBlocked, ::setAdultEmcSelectorBlocked)
            observe(setChildEmcSelectorBlocked, ::setChildEmcSelectorBlocked)
            observe(refreshAdultCounter, ::refreshAdultCounter)
            observe(refreshChildCounter, ::refreshChildCounter)
            observe(setNextButtonEnabled, ::setNextButtonEnabled)
            observe(setProductToolbar, ::setProductToolbar)
        }
    }

    // With true, the loader and the add button fade out over 300 ms and the refresh view fades in
    // over 300 ms. With false, the swap goes the other way.
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            goneViews = if (value) {
                listOf(pbContent, bAdd)
            } else {
                listOf(vRefresh)
            },
            showViews = if (value) {
                listOf(vRefresh)
            } else {
                listOf(pbContent, bAdd)
            },
            goneDuration = 300,
            showDuration = 300
        )
    }

    // The callback gets the ids before the screen closes, so the caller sees the result while this
    // screen is still open.
    private fun emcSelected(list: List<Long>) {
        onEmcSelected.invoke(list)
        closeScreen()
    }

    private fun closeScreen() {
        // Closing goes through the screens manager and names this screen's class, so it does not
        // depend on which screen is on top.
        screensManager.closeUntil(SelectMedcardsForProductScreen::class.java, true)
    }

    // The list sizes go back to the view model after the adapters are filled. An empty list hides
    // both its RecyclerView and its header, so a user with only adult cards sees no child section.
    private fun refreshContent(adultEmc: List<EmcPresModel>, childEmc: List<EmcPresModel>) {
        adultMedcardsRecyclerViewAdapter.setData(adultEmc)
        childMedcardsRecyclerViewAdapter.setData(childEmc)
        viewModel.apply {
            setSizeAdultEmc(adultEmc.size)
            setSizeChildEmc(childEmc.size)
        }
        rvAdultEmcs?.goneIf(adultEmc.isEmpty())
        vgAdultEmcHeader?.goneIf(adultEmc.isEmpty())
        rvChildEmcs?.goneIf(childEmc.isEmpty())
        vgChildEmcHeader?.goneIf(childEmc.isEmpty())
    }

    // true swaps the content area for the loader, and false does the reverse. The callback runs
    // when the animation ends and does nothing by default.
    private fun setContentLoaderVisibility(
        visible: Boolean,
        onAnimationComplete: () -> Unit = {}
    ) {
        goneAndShowAnimation(
            goneViews = listOf(
                if (visible) vgContent else pbContent
            ),
            showViews = listOf(
                if (visible) pbContent else vgContent
            ),
            onAnimationEndCallback = onAnimationComplete
        )
    }

    private fun refreshNote(text: String) {
        tvNote?.text = text
    }

    // Blocking is set per list, so the view model can block one age group while the other stays
    // selectable.
    private fun setAdultEmcSelectorBlocked(blocked: Boolean) {
        adultMedcardsRecyclerViewAdapter.setBlocked(blocked)
    }

    private fun setChildEmcSelectorBlocked(blocked: Boolean) {
        childMedcardsRecyclerViewAdapter.setBlocked(blocked)
    }

    private fun refreshAdultCounter(value: String) {
        tvAdultEmcCounter?.text = value
    }

    private fun refreshChildCounter(value: String) {
        tvChildEmcCounter?.text = value
    }

    private fun setNextButtonEnabled(enabled: Boolean) {
        bNext?.isEnabled = enabled
    }

    private fun setProductToolbar(value: String) {
        tvToolbarTitle?.text = value
    }

    // The new card screen opens on top of this one. No result is read back here, so the list
    // changes only on a later load.
    private fun onAddEmcClicked() {
        screensManager.showScreen(
            CreateMedcardScreen()
        )
    }

    companion object {
        private const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"

        /**
         * A fresh fragment has no arguments, so a new Bundle holding only the product id is
         * attached. orderId then reads as 0.
         */
        fun newInstanceForProduct(productId: Long): SelectMedcardsForProductScreen {
            return SelectMedcardsForProductScreen().apply {
                arguments = arguments ?: Bundle().apply {
                    putLong(ARG_PRODUCT_ID, productId)
                }
            }
        }

        /**
         * This is the order version of the factory: only the order id is stored, so productId then
         * reads as 0.
         */
        fun newInstanceForOrder(orderId: Long): SelectMedcardsForProductScreen {
            return SelectMedcardsForProductScreen().apply {
                arguments = arguments ?: Bundle().apply {
                    putLong(ARG_ORDER_ID, orderId)
                }
            }
        }
    }
}
