/*
 * Shows a questionnaire form for one telecheckup step, built from items supplied by the view
 * model, and sends the collected answers back through it. The step id from the fragment arguments
 * is passed to the view model on creation, and initView then binds views and subscribes to its
 * state, event and loader-visibility streams. A Content state builds the form and attaches it.
 * After that, form changes enable or disable the send button, and a click on it hands the form's
 * answers to sendAnswers. A CloseScreen event or the back button asks screensManager to close
 * screens up to and including this one.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire.form

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.exhaustive
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.telecheckup.FormViewGroup
import ru.velnevan.views.telecheckup_form_builder.FormItem
import ru.velnevan.views.telecheckup_form_builder.TelecheckupFormBuilder

class TelecheckupFormScreen : MvvmScreen<TelecheckupFormViewModel>(R.layout.s_telecheckup_form) {
    /**
     * Null only when there is no arguments bundle; a bundle without the key yields 0, as
     * Bundle.getLong does.
     */
    private val stepId by lazy { arguments?.getLong(ARG_STEP_ID) }

    override val viewModel: TelecheckupFormViewModel by viewModel { parametersOf(stepId) }

    private var vgContent: ViewGroup? = null
    private var nsvContent: FrameLayout? = null
    private var bBack: ImageView? = null
    private var bSend: TextView? = null
    private var pbContent: LoaderDrView? = null
    private var pbSend: LoaderDrView? = null

    private val telecheckupFormBuilder by inject<TelecheckupFormBuilder>()
    /**
     * Assigned only in refreshForm, so the send click relies on a Content state having arrived
     * first.
     */
    private lateinit var formView: FormViewGroup

    override fun initView(view: View) = view.run {
        bBack = findViewById(R.id.bBack)
        bSend = findViewById(R.id.bSend)
        nsvContent = findViewById(R.id.nsvContent)
        vgContent = findViewById(R.id.vgContent)
        pbContent = findViewById(R.id.pbContent)
        pbSend = findViewById(R.id.pbSend)
        bSend?.setThemeBackground(ColorCodes.ACCENT4, ColorCodes.COAL2)

        bBack?.setOnClickListener { closeScreen() }
        bSend?.setOnClickListener {
            hideSoftwareKeyboard()
            viewModel.sendAnswers(formView.getAnswers())
        }

        viewModel.run {
            // Loading shows the loader, but Content does not hide it; hiding comes only through
            // the separate setLoadContentLoaderVisibility stream.
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> setLoadContentLoaderVisibility(true)
                    is ScreenState.Content -> refreshForm(it.items)
                }.exhaustive
            }
            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.CloseScreen -> closeScreen()
                }.exhaustive
            }
            // Inside run the first argument is the view model's stream, and the callable reference
            // is this screen's method of the same name.
            observe(setLoadContentLoaderVisibility, ::setLoadContentLoaderVisibility)
            observe(setSendLoaderVisibility, ::setSendLoaderVisibility)
        }
    }

    private fun closeScreen() {
        screensManager.closeUntil(
            screenClass = TelecheckupFormScreen::class.java,
            inclusive = true
        )
    }

    private fun refreshForm(items: List<FormItem>) {
        formView = telecheckupFormBuilder.build(requireContext(), items, false)
        // For example, with two required items of which one has no answers, the button stays
        // disabled until the second one is answered.
        formView.onFormChangedListener = {
            // Sending is allowed only when every required question has an answer
            bSend?.isEnabled = it.filter { it.required }.all { it.answers.isNotEmpty() }
        }
        nsvContent?.addView(formView)
    }

    /**
     * When show is true the content view goes in the first list and the loader in the second;
     * false swaps them.
     */
    private fun setLoadContentLoaderVisibility(show: Boolean) {
        goneAndShowAnimation(
            listOf(if (show) vgContent else pbContent),
            listOf(if (show) pbContent else vgContent),
        )
    }

    private fun setSendLoaderVisibility(show: Boolean) {
        goneAndShowAnimation(
            listOf(if (show) bSend else pbSend),
            listOf(if (show) pbSend else bSend),
        )
    }

    companion object {
        private const val ARG_STEP_ID = "ARG_STEP_ID"
        fun newInstance(stepId: Long): TelecheckupFormScreen {
            val fragment = TelecheckupFormScreen()
            // A freshly constructed fragment has no arguments, so the bundle is always set here.
            if (fragment.arguments == null)
                fragment.arguments = Bundle().also { bundle ->
                    bundle.putLong(ARG_STEP_ID, stepId)
                }
            return fragment
        }
    }
}
