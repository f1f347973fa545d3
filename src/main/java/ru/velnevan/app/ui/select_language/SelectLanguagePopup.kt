/*
 * Binds SelectLanguageViewModel to a bottom-sheet list. Loading shows the list's progress, and
 * Content sets the rows and refreshes the sheet's peek height. When the view model reports that a
 * language's texts are loaded, the caller's callback gets the language code and the sheet hides.
 */
package ru.velnevan.app.ui.select_language

import android.os.Bundle
import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.views.DrImageView
import ru.velnevan.widgets.base.ListWidget

/**
 * Bottom sheet with the languages of the interface; closes after a choice.
 */
class SelectLanguagePopup : MvvmBottomSheetFragment<SelectLanguageViewModel>() {

    override val viewModel: SelectLanguageViewModel by viewModel()

    override val contentLayoutId: Int = R.layout.p_select_language

    /**
     * Starts as a no-op, so a choice made with no callback set only hides the sheet.
     */
    private var onLanguageSelected: (String) -> Unit = {}

    private var bClose: DrImageView? = null
    private var lwLanguages: ListWidget? = null

    fun setOnLanguageSelected(action: (String) -> Unit) {
        onLanguageSelected = action
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        lwLanguages = view.findViewById(R.id.lwLanguages)

        // hide() closes the sheet directly, without going through screensManager.
        bClose?.setOnClickListener { hide() }

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> lwLanguages?.setProgressAndItems(true)
                is ScreenState.Content -> {
                    lwLanguages?.setDataHideProgress(it.items)
                    // Called after the rows are set, so the peek height is refreshed for the
                    // filled list.
                    refreshPeekHeight()
                }
            }
        }
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.LanguageSelected -> {
                    // The callback runs before hide(), while the sheet is still shown.
                    onLanguageSelected(it.code)
                    hide()
                }
            }
        }
    }
}
