/*
 * Shows a bottom sheet listing reasons for the order whose id is passed to newInstance; that id
 * also parameterises CancellationReasonsViewModel. The screen state switches between the loader
 * and the reason list. A separate event stream lets the view model either open DenoteReasonPopup
 * for an order or unwind the stack to MainScreen. The view model alone decides when Accept is
 * enabled, and Accept calls its confirm.
 */
package ru.velnevan.app.ui.cancellation_reasons

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.denote_reason.DenoteReasonPopup
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class CancellationReasonsPopup : MvvmBottomSheetFragment<CancellationReasonsViewModel>() {

    companion object {
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"
        fun newInstance(orderId: Long) = CancellationReasonsPopup().apply {
            // A freshly built fragment has null arguments, so a new Bundle holding the id is
            // created here.
            arguments = arguments ?: Bundle().also { it.putLong(ARG_ORDER_ID, orderId) }
        }
    }

    override val contentLayoutId = R.layout.p_cancellation_reason

    private val orderId by lazy { arguments?.getLong(ARG_ORDER_ID) }

    override val viewModel by viewModel<CancellationReasonsViewModel> { parametersOf(orderId) }

    private var lvPopup: LinearLayout? = null
    private var lvContent: LinearLayout? = null
    private var lwReasons: ListWidget? = null
    private var bAccept: TranslatableTextDrView? = null
    private var bCancel: TranslatableTextDrView? = null
    private var pbLoader: LoaderDrView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        lvPopup = view.findViewById(R.id.lvPopup)
        lvContent = view.findViewById(R.id.lvContent)
        lwReasons = view.findViewById(R.id.lwReasons)
        bAccept = view.findViewById(R.id.bAccept)
        bCancel = view.findViewById(R.id.bCancel)
        pbLoader = view.findViewById(R.id.pbLoader)

        bAccept?.setOnClickListener { viewModel.confirm() }
        // Cancel pops only this sheet, while the Close event closes every screen above MainScreen.
        bCancel?.setOnClickListener { screensManager.closeTopScreen() }

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> showLoader(true)
                is ScreenState.Content -> setContent(it.items)
            }
        }

        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Denote -> showDenoteScreen(it.orderId)
                is ScreenEvent.Close -> closeScreen()
            }
        }

        observe(viewModel.enableButton, ::enableButton)
    }

    internal fun enableButton(value: Boolean) {
        bAccept?.isEnabled = value
    }

    /**
     * With true the loader is shown, and with false it is hidden. In both cases the trailing block
     * refreshes the peek height and makes lvContent visible.
     */
    private fun showLoader(visible: Boolean) {
        goneAndShowAnimation(
            if (visible) emptyList() else listOf(pbLoader),
            if (visible) listOf(pbLoader) else emptyList(),
            300L,
            300L
        ) {
            refreshPeekHeight()
            lvContent?.visible()
        }
    }

    private fun setContent(list: List<WidgetItem>) {
        // The list is set before the loader is hidden, so the reasons are in place when the
        // trailing block refreshes the peek height.
        lwReasons?.setDataHideProgress(list)
        showLoader(false)
    }

    private fun showDenoteScreen(orderId: Long) {
        // The order id comes from the event, not from this fragment's own argument.
        screensManager.showScreen(DenoteReasonPopup.newInstance(orderId))
    }

    private fun closeScreen() {
        screensManager.closeUntil(MainScreen::class.java)
    }
}
