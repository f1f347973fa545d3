/*
 * Shows SelectHostViewModel's host rows in a list widget. The screen closes when the back button
 * is tapped or when the view model emits Close after a host is picked.
 */
package ru.velnevan.app.ui.select_host

import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.views.DrImageView
import ru.velnevan.widgets.base.ListWidget

/**
 * Debug choice of the backend host.
 */
class SelectHostDebugScreen : MvvmScreen<SelectHostViewModel>(R.layout.s_select_host) {

    override val viewModel: SelectHostViewModel by viewModel()

    /**
     * Both views stay null until initView runs, hence the safe calls below.
     */
    private var bBack: DrImageView? = null
    private var lwHosts: ListWidget? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        lwHosts = view.findViewById(R.id.lwHosts)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }

        // Content is the only state, so there is no progress branch.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Content -> lwHosts?.setDataHideProgress(it.items)
            }
        }
        // The same closeTopScreen call as the back button, reached here after a host is picked.
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Close -> screensManager.closeTopScreen()
            }
        }
    }
}
