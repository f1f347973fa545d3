/*
 * Shows a bottom sheet with a close button and an OK button. Both buttons do the same thing,
 * closing the top screen through screensManager, and the sheet has no other behaviour.
 */
package ru.velnevan.app.ui.questionnaire.steps.ambulance

import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView

class AmbulanceSuccessPopup : MvvmBottomSheetFragment<AmbulanceSuccessViewModel>() {

    private var bClose: DrImageView? = null
    private var bOk: TranslatableTextDrView? = null

    override val viewModel: AmbulanceSuccessViewModel by viewModel()

    @LayoutRes
    override val contentLayoutId: Int = R.layout.p_ambulance_success

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        bOk = view.findViewById(R.id.bOk)

        bClose?.setOnClickListener { closeScreen() }
        bOk?.setOnClickListener { closeScreen() }

    }

    /**
     * Both buttons share this path, so the sheet is closed through screensManager rather than
     * dismissed directly.
     */
    private fun closeScreen() {
        screensManager.closeTopScreen()
    }

}
