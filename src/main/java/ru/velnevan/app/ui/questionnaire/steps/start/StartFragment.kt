/*
 * Binds the complaint step's layout to StartViewModel. Typed text goes into the model's complaint,
 * the start button calls start(), and two LiveData streams drive the button's enabled flag and the
 * swap between button and loader. Views are looked up as nullable, so a layout without one of them
 * just skips that binding.
 */
package ru.velnevan.app.ui.questionnaire.steps.start

import android.view.View
import androidx.core.widget.doAfterTextChanged
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneIf
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.TranslatedEditTextDrView

/**
 * First step of the symptom questionnaire: the user describes the complaint.
 */
class StartFragment : MvvmScreen<StartViewModel>(R.layout.f_start) {

    override val viewModel: StartViewModel by viewModel()

    override fun initView(view: View) {
        val etComplaint: TranslatedEditTextDrView? = view.findViewById(R.id.etComplaint)
        val bStart: TranslatableTextDrView? = view.findViewById(R.id.bStart)
        val pbContent: LoaderDrView? = view.findViewById(R.id.pbContent)

        etComplaint?.doAfterTextChanged { viewModel.complaint = it?.toString().orEmpty() }
        bStart?.setOnClickListener { viewModel.start() }

        observe(viewModel.buttonStartEnable) { bStart?.isEnabled = it }
        // The button and the loader get opposite flags, so they trade places as loading starts and
        // ends.
        observe(viewModel.loaderVisible) {
            bStart?.goneIf(it)
            pbContent?.goneIf(!it)
        }
    }
}
