/*
 * Binds the timezone list screen to its view model. The screen shows one of the loader, the retry
 * view and the list, according to the state. It closes itself either on the back button or when
 * the view model reports that the timezone was saved.
 */
package ru.velnevan.app.ui.select_timezone_region

import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget

/**
 * Choice of the user's timezone (region) on the server.
 */
class SelectTimezoneRegionScreen : MvvmScreen<SelectTimezoneRegionViewModel>(R.layout.s_select_timezone_region) {

    override val viewModel: SelectTimezoneRegionViewModel by viewModel()

    private var bBack: DrImageView? = null
    private var lwTimezones: ListWidget? = null
    private var pbLoader: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        lwTimezones = view.findViewById(R.id.lwTimezones)
        pbLoader = view.findViewById(R.id.pbLoader)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        // The retry view restarts the whole load, which passes back through Loading.
        vRefresh?.setOnItemClickedCallback { viewModel.loadTimezones() }

        observe(viewModel.screenState) {
            // Each view gets goneIf with a test that is true for every state but its own, so
            // loader, retry view and list are each tied to one state.
            pbLoader?.goneIf(it !is ScreenState.Loading)
            vRefresh?.goneIf(it !is ScreenState.Error)
            lwTimezones?.goneIf(it !is ScreenState.Content)
            if (it is ScreenState.Content) lwTimezones?.setDataHideProgress(it.items)
        }
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Close -> screensManager.closeTopScreen()
            }
        }
    }
}
