/*
 * Bottom sheet that asks the user to rate the app with stars. Choosing stars stores the grade in
 * the view model and swaps the evaluation button for the estimate button. Pressing estimate sends
 * the grade to analytics, and the view model answers with a CloseScreen event whose flag picks the
 * path. True shows the thank-you dialog, and false starts the Play in-app review first. In both
 * cases the sheet is then closed through screensManager.
 */
package ru.velnevan.app.ui.application_evaluation

import android.os.Bundle
import android.view.View
import com.google.android.play.core.review.ReviewManagerFactory
import com.willy.ratingbar.BaseRatingBar
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView

class AppEvaluationPopup : MvvmBottomSheetFragment<AppEvaluationViewModel>() {

    override val contentLayoutId = R.layout.p_app_evaluation

    override val viewModel: AppEvaluationViewModel by viewModel()

    private var ivClose: DrImageView? = null
    private var rbApp: BaseRatingBar? = null
    private var bEvaluation: TranslatableTextDrView? = null
    private var bEstimate: TranslatableTextDrView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        ivClose = view.findViewById(R.id.ivClose)
        rbApp = view.findViewById(R.id.rbApp)
        bEvaluation = view.findViewById(R.id.bEvaluation)
        bEstimate = view.findViewById(R.id.bEstimate)

        // The float rating is truncated, so 3.5 stars becomes 3 and counts as a low grade in the
        // view model.
        rbApp?.setOnRatingChangeListener { _, rating, _ ->
            viewModel.setRateApp(rating.toInt())

            bEvaluation?.gone()
            bEstimate?.visible()
        }

        // Closing the sheet, or the evaluation button, skips rating and shows the thank-you dialog
        // directly.
        ivClose?.setOnClickListener {
            showDialog(true)
        }

        bEvaluation?.setOnClickListener {
            showDialog(true)
        }

        bEstimate?.setOnClickListener {
            viewModel.setTrackerRate()
        }

        with(viewModel) {
            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.CloseScreen -> showDialog(it.showDialog)
                }
            }
        }
    }

    private fun showDialog(value: Boolean) {
        if (value) {
            viewModel.showDialog()
        } else {

            showRateGooglePlay()
        }

        // Runs right after the review request starts, so the review callbacks finish after the
        // sheet has been closed.
        screensManager.closeUntil(AppEvaluationPopup::class.java, true)
    }

    // Opens the in-app Play review flow; the thank-you dialog is shown once it ends or fails to start.
    private fun showRateGooglePlay() {
        // With no context there is no manager, so no review is requested and no dialog is shown.
        val manager = context?.let{ ReviewManagerFactory.create(it) }
        // The activity is read now, before closing, because the completion callback runs later.
        val hostActivity = activity
        val request = manager?.requestReviewFlow()

        request?.addOnCompleteListener{ task ->
            if (task.isSuccessful){
                val reviewInfo = task.result
                val flow = hostActivity?.let {
                    manager?.launchReviewFlow(
                        it,
                        reviewInfo
                    )
                }
                // The thank-you dialog follows the review flow however it ends, since the Play API
                // does not report whether a review was left.
                flow?.addOnCompleteListener { _ ->

                    viewModel.showDialog()
                }
            }else {

                viewModel.showDialog()
            }
        }
    }
}
