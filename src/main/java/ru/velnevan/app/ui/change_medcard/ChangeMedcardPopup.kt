/*
 * Bottom sheet that displays a list of widget items supplied by ChangeMedcardViewModel. initView
 * binds the views, then observes screenState to switch between a progress indicator and the loaded
 * items, and observes screenEvent to close itself or open CreateMedcardScreen through
 * screensManager. The views are bound before the observers are attached, so state handlers can
 * reach the list.
 */
package ru.velnevan.app.ui.change_medcard

import android.os.Bundle
import android.view.View

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.R
import ru.velnevan.app.ui.create_medcard.CreateMedcardScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.views.DrImageView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class ChangeMedcardPopup : MvvmBottomSheetFragment<ChangeMedcardViewModel>() {

    override val viewModel: ChangeMedcardViewModel by viewModel()
    override val contentLayoutId = R.layout.p_change_medcard

    /**
     * Filled in initView; handlers use safe calls, so they do nothing if a view is missing.
     */
    private var lwContent: ListWidget? = null
    private var bClose: DrImageView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        lwContent = view.findViewById(R.id.lwContent)
        bClose = view.findViewById(R.id.bClose)

        // Same effect as the Close event: removes the topmost screen, which is this sheet.
        bClose?.setOnClickListener { screensManager.closeTopScreen() }

        with(viewModel) {

            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> showContent(it.items)
                }
            }

            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.Close -> closeScreen()
                    is ScreenEvent.AddMedcard -> showAddMedcardScreen()
                }
            }
        }
    }

    private fun closeScreen() {
        screensManager.closeTopScreen()
    }

    private fun showContent(content: List<WidgetItem>) {
        lwContent?.setDataHideProgress(content)
        // Runs after the items are set, so the peek height is recalculated for the new list.
        refreshPeekHeight()
    }

    private fun handleScreenStateLoading() {
        lwContent?.setProgressAndItems(true)
    }

    private fun showAddMedcardScreen() {
        screensManager.showScreen(CreateMedcardScreen())
    }
}
