/*
 * Bottom sheet that shows a list of widget items for an order and posts a choice through
 * ChoiceCommunicationViewModel. The order id goes through fragment arguments into the view model
 * as a Koin parameter. The view model then drives the sheet through its state, event, loader and
 * button-enable streams. Content fills the list widget, and the Main event closes screens down to
 * MainScreen.
 */
package ru.velnevan.app.ui.choice_communication

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class ChoiceCommunicationPopup : MvvmBottomSheetFragment<ChoiceCommunicationViewModel>() {

    /**
     * This lambda reads orderId, so the lazy argument lookup runs when the view model is first
     * created.
     */
    override val viewModel: ChoiceCommunicationViewModel by viewModel {
        parametersOf(
            orderId
        )
    }

    override val contentLayoutId: Int = R.layout.p_choice_communication

    /**
     * Null when the fragment has no arguments. If arguments exist but lack the key, getLong yields
     * 0.
     */
    private val orderId: Long? by lazy { arguments?.getLong(ARG_ORDER_ID) }

    private var lvContent: LinearLayout? = null
    private var lwContent: ListWidget? = null

    private var bChoice: TranslatableTextDrView? = null
    private var pbChoice: LoaderDrView? = null

    private var lvInfo: LinearLayout? = null
    private var ivClose: AppCompatImageView? = null

    private var pbLoader: LoaderDrView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        lvContent = view.findViewById(R.id.lvContent)
        lwContent = view.findViewById(R.id.lwContent)

        bChoice = view.findViewById(R.id.bChoice)
        pbChoice = view.findViewById(R.id.pbChoice)

        lvInfo = view.findViewById(R.id.lvInfo)
        ivClose = view.findViewById(R.id.ivClose)

        pbLoader = view.findViewById(R.id.pbLoader)

        // Enabling CHANGING animates lvContent's size when its children change, for example when
        // lvInfo is hidden.
        lvContent?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> showLoader(true)
                is ScreenState.Content -> showContent(it.items)
            }
        }

        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Main -> getMainMenu()
            }
        }

        observe(viewModel.setLoaderVisibility, ::setLoaderVisibility)
        observe(viewModel.setButtonEnable, ::setButtonEnable)

        bChoice?.setOnClickListener {
            viewModel.postChoice()
        }

        ivClose?.setOnClickListener {
            lvInfo?.gone()
        }

        // An enter event for this screen is logged each time the view is initialised, with "-" as
        // its value.
        AnalyticalService.trackEvent(
            MetricType.SCREEN_SELECT_COMMUNICATION.value,
            MetricType.KEY_ENTER.value, "-"
        )
    }

    private fun showContent(list: List<WidgetItem>) {
        lwContent?.setDataHideProgress(list)
        showLoader(false)
    }

    private fun showLoader(state: Boolean) {
        // Exactly one list holds pbLoader: true puts it only in the second list, false only in the
        // first. The completion block is passed in both cases; it recalculates the peek height and
        // then reveals lvContent.
        goneAndShowAnimation(
            listOf(pbLoader).takeIf { !state }.orEmpty(),
            listOf(pbLoader).takeIf { state }.orEmpty(),
            300L,
            300L
        ) {
            refreshPeekHeight()
            lvContent?.visible()
        }
    }

    private fun setButtonEnable(isEnable: Boolean) {
        bChoice?.isEnabled = isEnable
    }

    private fun setLoaderVisibility(state: Boolean, onAnimationComplete: () -> Unit = {}) {
        // Same swap as the change-number screen: while state is true, bChoice is in the first list
        // and pbChoice in the second, and the reverse otherwise.
        goneAndShowAnimation(
            listOf(if (state) bChoice else pbChoice),
            listOf(if (state) pbChoice else bChoice),
            150L,
            150L,
            onAnimationComplete
        )
    }

    private fun getMainMenu() {
        screensManager.closeUntil(MainScreen::class.java)
    }

    companion object {
        private const val ARG_ORDER_ID = "ARG_AGE_GROUP"

        fun newInstance(orderId: Long): ChoiceCommunicationPopup {
            val fragment = ChoiceCommunicationPopup()
            // A newly constructed fragment has null arguments, so the elvis branch builds the
            // bundle with the order id. An existing bundle would be kept unchanged.
            fragment.arguments = fragment.arguments ?: Bundle().apply { putLong(ARG_ORDER_ID, orderId) }
            return fragment
        }
    }
}
