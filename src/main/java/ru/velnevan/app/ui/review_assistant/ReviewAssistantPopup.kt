/*
 * A bottom-sheet popup that lets the user rate a doctor for an order and optionally attach a
 * comment. Its view model is built from the order id and doctor id stored in the fragment
 * arguments. Rating changes show or hide the comment block, enable the send button and pass the
 * whole-star rating to the view model. The comment itself is edited in a separate CommentPopup,
 * whose edits are also routed to the view model. The view model's screenEvent, textInput and
 * showLoader streams then close the sheet, fill the answer button and swap content for the loader.
 */
package ru.velnevan.app.ui.review_assistant

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.willy.ratingbar.BaseRatingBar
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.comment.CommentPopup
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView

class ReviewAssistantPopup : MvvmBottomSheetFragment<ReviewAssistantViewModel>() {

    private var rbDoctor: BaseRatingBar? = null
    private var cvComment: LinearLayout? = null
    private var bAnswer: TranslatableTextDrView? = null
    private var bEvaluation: TranslatableTextDrView? = null
    private var bEstimate: TranslatableTextDrView? = null
    private var vContent: LinearLayout? = null
    private var pbLoader: LoaderDrView? = null

    /**
     * Lazy, so the bundle is read only on first use, when the view model is created; getLong
     * yields 0 for a missing key and null only when there are no arguments at all.
     */
    private val orderId: Long? by lazy {
        arguments?.getLong(ARG_CONSULTATION_ID)
    }
    private val doctorId: String?  by lazy {
        arguments?.getString(ARG_DOCTOR_ID)
    }

    /**
     * The ids are handed to Koin in this order, so the view model's definition must take (orderId,
     * doctorId) the same way round.
     */
    override val viewModel: ReviewAssistantViewModel by viewModel {
        parametersOf(orderId, doctorId)
    }

    override val contentLayoutId = R.layout.p_review_assistant

    override fun initView(view: View, savedInstanceState: Bundle?) {
        rbDoctor = view.findViewById(R.id.rbDoctor)
        cvComment = view.findViewById(R.id.cvComment)
        bAnswer = view.findViewById(R.id.bAnswer)
        bEvaluation = view.findViewById(R.id.bEvaluation)
        bEstimate = view.findViewById(R.id.bEstimate)
        vContent = view.findViewById(R.id.vContent)
        pbLoader = view.findViewById(R.id.pbLoader)


        // Zero stars hides the comment block and disables sending; 3.5 stars is sent as 3 because
        // toInt truncates. Peek height is refreshed since the sheet content changed height.
        rbDoctor?.setOnRatingChangeListener { _, rating, _ ->
            cvComment?.goneIf(rating == 0f)
            viewModel.setRateDoctor(rating.toInt())
            bEstimate?.isEnabled = !(rating == 0f)
            refreshPeekHeight()
        }
        bEvaluation?.setOnClickListener {
            closeScreen()
        }
        bAnswer?.setOnClickListener {
            showScreenDenote()
        }
        bEstimate?.setOnClickListener {
            viewModel.sendReview()
        }
        observe(this, viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.CloseScreen -> closeScreen()
            }
        }
        observe(this, viewModel.textInput, ::textInput)
        observe(this, viewModel.showLoader, :: showLoader)

    }

    private fun closeScreen() {
        screensManager.closeTopScreen()
    }

    /**
     * With show true the content is hidden and the loader shown, with false the reverse; the end
     * callback re-measures the sheet and forces the content visible once the loader is gone.
     */
    private fun showLoader(show: Boolean) {
        goneAndShowAnimation(
            listOf(if (show) vContent else pbLoader),
            listOf(if (show) pbLoader else vContent),
            300,
            300
        ) {
            if (!show) {
                refreshPeekHeight()
                vContent?.visible()
            }
        }

    }

    /**
     * The answer button's current text seeds the editor, so reopening it continues the existing
     * comment.
     */
    private fun showScreenDenote(){
        screensManager.showScreen(
            CommentPopup.newInstance(bAnswer?.text.toString()).apply {
                // The qualified reference is needed because inside apply, this is the
                // CommentPopup, not this fragment.
                onTextChanged = {
                    this@ReviewAssistantPopup.viewModel.setText(it)
                }
            }
        )
    }

    private fun textInput(text: String) {
        bAnswer?.text = text
    }

    companion object {

        /**
         * The stored key string differs from the constant's name; newInstance and the orderId
         * getter both go through this constant, so they stay in step.
         */
        private val ARG_CONSULTATION_ID : String = "ARG_ORDER_ID"

        private val ARG_DOCTOR_ID : String = "ARG_DOCTOR_ID"

        fun  newInstance(orderId: Long, doctorId : String) = ReviewAssistantPopup().apply {
            // A freshly constructed fragment has no arguments, so the bundle is written here.
            if (arguments == null) {
                arguments = Bundle().apply {
                    putLong(ARG_CONSULTATION_ID , orderId)
                    putString(ARG_DOCTOR_ID , doctorId)
                }
            }
        }
    }
}
