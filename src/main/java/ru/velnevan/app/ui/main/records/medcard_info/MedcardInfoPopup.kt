/*
 * Bottom-sheet fragment that shows the medcard list produced by MedcardInfoViewModel. initView
 * binds the list widget, then observes the screen state to show progress or render items. It also
 * observes one-shot screen events, which either open a medcard screen or close the sheet through
 * screensManager.
 */
package ru.velnevan.app.ui.main.records.medcard_info

import android.os.Bundle
import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.medcard.MedcardScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class MedcardInfoPopup : MvvmBottomSheetFragment<MedcardInfoViewModel>() {
    /**
     * Null until initView finds it, so the helpers below use safe calls and do nothing before
     * then.
     */
    private var lwContent: ListWidget? = null

    override val viewModel: MedcardInfoViewModel by viewModel()

    override val contentLayoutId: Int = R.layout.p_medcard_info


    override fun initView(view: View, savedInstanceState: Bundle?) {
        lwContent = view.findViewById(R.id.lwContent)
        with(viewModel) {
            observe(screenState) {
                // Error leaves the widget untouched; the view model reports load failures as a
                // snackbar instead.
                when (it) {
                    is ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> refreshMedcards(it.items)
                    is ScreenState.Error -> Unit
                }
            }
            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.Medcard -> showMedcardDetails(it.id)
                    is ScreenEvent.Close -> screensManager.closeTopScreen()
                }
            }
        }
    }


    private fun refreshMedcards(list: List<WidgetItem>) {
        lwContent?.setDataHideProgress(list)
        // Recomputes the collapsed height after new items replace the list, since the sheet's
        // content has changed size.
        refreshPeekHeight()
    }


    private fun handleScreenStateLoading() {
        lwContent?.setProgressAndItems(true)
    }


    private fun showMedcardDetails(id: Long) {
        // Close screens down to and including this popup before opening the medcard
        screensManager.closeUntil(MedcardInfoPopup::class.java, true)
        screensManager.showScreen(MedcardScreen.newInstance(id))
    }
}
