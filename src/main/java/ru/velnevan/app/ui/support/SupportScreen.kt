/*
 * Shows the list of support phones and closes itself through the back button. It looks up its
 * views in initView, then observes the view model's state: Loading switches the list into progress
 * mode, and Content hands the ready widget items to the list while hiding the progress.
 */
package ru.velnevan.app.ui.support

import android.view.View
import android.widget.FrameLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.views.DrImageView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class SupportScreen : MvvmScreen<SupportViewModel>(R.layout.s_support) {
    override val viewModel: SupportViewModel by viewModel()

    private var vgToolbar: FrameLayout? = null
    private var bBack: DrImageView? = null
    private var rvPhones: ListWidget? = null

    override fun initView(view: View) {
        vgToolbar = view.findViewById(R.id.vgToolbar)
        bBack = view.findViewById(R.id.bBack)
        rvPhones = view.findViewById(R.id.rvPhones)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }

        // The observer is attached after the views are found, so its handlers never run before
        // rvPhones is set.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showPhones(it.items)
            }
        }
    }

    private fun showPhones(phones: List<WidgetItem>) {
        rvPhones?.setDataHideProgress(phones)
    }

    private fun handleScreenStateLoading() {
        rvPhones?.setProgressAndItems(true)
    }
}
