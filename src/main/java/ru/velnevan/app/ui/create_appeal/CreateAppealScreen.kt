package ru.velnevan.app.ui.create_appeal

import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.confirm_create_appeal.ConfirmCreateAppealPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.views.DrImageView
import ru.velnevan.widgets.base.ListWidget

/**
 * An appeal to a doctor: the user picks the specialization, and ConfirmCreateAppealPopup shows
 * what the request will be and sends it.
 */
class CreateAppealScreen : MvvmScreen<CreateAppealViewModel>(R.layout.s_create_appeal) {

    override val viewModel: CreateAppealViewModel by viewModel()

    override fun initView(view: View) {
        val lwSpecializations: ListWidget? = view.findViewById(R.id.lwSpecializations)
        view.findViewById<DrImageView>(R.id.bBack)?.setOnClickListener { screensManager.closeTopScreen() }

        observe(viewModel.specializations) { lwSpecializations?.setDataHideProgress(it) }
        observe(viewModel.confirm) { screensManager.showScreen(ConfirmCreateAppealPopup.creationAppeal(it)) }
    }
}
