/*
 * Shows the list of medcards by binding views in initView and then following two streams from the
 * view model. screenState drives the UI: progress while loading, list content, or a refresh view
 * on error. screenEvent becomes navigation, either to a card's details or to the card creation
 * screen. The refresh view's callback switches back to the list and asks the view model to load
 * again, which reports progress and then the result through screenState.
 */
package ru.velnevan.app.ui.main.medcards

import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.create_medcard.CreateMedcardScreen
import ru.velnevan.app.ui.main.medcard.MedcardScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.base.screens_manager.ShowScreenSettings
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

// Экран списка медкарт.
// #####################################################################################################################
class MedcardsScreen : MvvmScreen<MedcardsViewModel>(R.layout.s_medcards) {

    /**
     * Nullable because the views are only found in initView; every use goes through safe calls.
     */
    private var bBack: View? = null
    private var rvMedcards: ListWidget? = null
    private var vRefresh: RefreshView? = null

    override val viewModel by viewModel<MedcardsViewModel>()

    // ожидаем подготовки дизайна и берем ссылки на элементы
    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        rvMedcards = view.findViewById(R.id.rvMedcards)
        vRefresh = view.findViewById(R.id.vRefresh)

        // Нажатие на кнопку назад
        bBack?.setOnClickListener { screensManager.closeTopScreen() }

        // Нажатие на кнопку обновления при ошибки
        vRefresh?.setOnItemClickedCallback {
            // Swaps the refresh view back to the list first, so the Loading and Content states
            // that follow have a visible target.
            showError(false)
            viewModel.loadMedcards()
        }

        // Observe the changes state of the screen
        observe(viewModel.screenState) {
            when (it) {
                ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> refreshMedcards(it.items)
                ScreenState.Error -> showError(true)
            }
        }

        // The view model backs this with a SingleLiveEvent, so a click opens its screen once and
        // does not reopen it when the screen is recreated.
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Medcard -> showMedcardDetails(it.id)
                ScreenEvent.AddMedcard -> showCreateMedcardScreen()
            }
        }
    }

    /**
     * true hides the list and shows the refresh view; false does the reverse.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) rvMedcards else vRefresh),
            listOf(if (value) vRefresh else rvMedcards),
            300,
            300
        )
    }

    private fun refreshMedcards(list: List<WidgetItem>) {
        rvMedcards?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        // Loading puts the list itself into progress mode instead of swapping views.
        rvMedcards?.setProgressAndItems(true)
    }

    private fun showMedcardDetails(id: Long) {
        screensManager.showScreen(MedcardScreen.newInstance(id))
    }

    /**
     * Unlike the details screen, card creation opens with popup animations set for all four
     * transitions.
     */
    private fun showCreateMedcardScreen() {
        screensManager.showScreen(
            CreateMedcardScreen(),
            ShowScreenSettings(
                customAnimation = ShowScreenSettings.CustomAnimation(
                    enter = ru.velnevan.base.R.anim.screen_enter_popup,
                    exit = ru.velnevan.base.R.anim.screen_exit_popup,
                    popEnter = ru.velnevan.base.R.anim.screen_enter_popup,
                    popExit = ru.velnevan.base.R.anim.screen_exit_popup
                )
            )
        )
    }
}
