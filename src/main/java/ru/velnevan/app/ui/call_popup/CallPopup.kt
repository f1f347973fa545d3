/*
 * Shows a bottom sheet for one call card. The id given to newInstance is stored in the fragment
 * arguments, read lazily and passed to CallViewModel as its creation parameter. initView binds the
 * views once, then follows the view model's screen state: it shows the loader while Loading and
 * fills in the texts when Content arrives. Rendering hides the phone button and its label when the
 * model has no phone, sends a tap back to the view model's onCall, and ends by recalculating the
 * sheet's peek height.
 */
package ru.velnevan.app.ui.call_popup

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView

class CallPopup : MvvmBottomSheetFragment<CallViewModel>() {

    companion object {
        private const val ARG_ID = "ARG_ID"

        /**
         * The id goes into arguments rather than a constructor so it survives the system
         * recreating the fragment.
         */
        fun newInstance(id: Long) = CallPopup().apply {
            arguments = bundleOf(ARG_ID to id)
        }
    }

    override val contentLayoutId = R.layout.p_call

    /**
     * Lazy, so the arguments are read only when the view model is first built. Bundle.getLong
     * returns 0 for a missing key, so this is null only when no arguments were set at all.
     */
    private val callCardId by lazy { arguments?.getLong(ARG_ID) }

    override val viewModel by viewModel<CallViewModel> { parametersOf(callCardId) }

    private var tvTitle: TranslatableTextDrView? = null
    private var bClose: DrImageView? = null
    private var tvSubTitle: TranslatableTextDrView? = null
    private var tvDescription: TranslatableTextDrView? = null
    private var bAmbulanceCall: AppCompatImageView? = null
    private var tvButton: TranslatableTextDrView? = null
    private var vgContent: LinearLayout? = null
    private var vgFullScreenLoader: LoaderDrView? = null


    /**
     * Each view field is nullable and every later use goes through ?., so a view absent from the
     * layout only skips its own step.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(R.id.tvTitle)
        bClose = view.findViewById(R.id.bClose)
        tvSubTitle = view.findViewById(R.id.tvSubTitle)
        tvDescription = view.findViewById(R.id.tvDescription)
        bAmbulanceCall = view.findViewById(R.id.bAmbulanceCall)
        tvButton = view.findViewById(R.id.tvButton)
        vgContent = view.findViewById(R.id.vgContent)
        vgFullScreenLoader = view.findViewById(R.id.vgFullScreenLoader)


        bClose?.setOnClickListener {
            onBackPressed()
        }

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> showLoader()
                is ScreenState.Content -> showCallPopupText(it.item)
            }
        }
    }

    private fun showLoader() {
        goneAndShowAnimation(
            emptyList(),
            listOf(vgFullScreenLoader)
        )
    }

    private fun showCallPopupText(model: CallPresModel) {
        tvTitle?.setHtmlText(model.title)
        tvSubTitle?.setHtmlText(model.subTitle)
        tvDescription?.setHtmlText(model.description)
        tvButton?.setHtmlText(model.buttonText)

        // Hiding an empty subtitle keeps a blank line from taking space in the sheet.
        tvSubTitle?.apply {
            goneIf(model.subTitle.isNullOrEmpty())
        }

        bAmbulanceCall?.apply { goneIf(model.phone.isNullOrEmpty()) }
        tvButton?.apply { goneIf(model.phone.isNullOrEmpty()) }
        // The listener is attached even when the button is hidden; the null check on phone makes a
        // tap without a number do nothing.
        bAmbulanceCall?.setOnClickListener {
            model.phone?.let {
                viewModel.onCall(it)
            }
        }
        goneAndShowAnimation(
            listOf(vgFullScreenLoader),
            emptyList()
        )
        // Called after every visibility change so the peek height matches the final content.
        refreshPeekHeight()
    }
}
