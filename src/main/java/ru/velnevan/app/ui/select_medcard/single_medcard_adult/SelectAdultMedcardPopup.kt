/*
 * This bottom sheet lists medcards from SelectAdultMedcardViewModel under the title passed to
 * newInstance. initView binds the views and observes three view model streams. screenState
 * switches the list between progress and items, and onMedcardChanged fires the host's callback.
 * setChangeMedcardLoaderVisibility swaps the list and loader with an animation.
 */
package ru.velnevan.app.ui.select_medcard.single_medcard_adult

import android.os.Bundle
import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class SelectAdultMedcardPopup :
    MvvmBottomSheetFragment<SelectAdultMedcardViewModel>() {

    override val contentLayoutId = R.layout.p_select_adult_medcard
    override val viewModel: SelectAdultMedcardViewModel by viewModel()

    /**
     * The host assigns this callback, and it defaults to a no-op, so a change goes unnoticed
     * unless it is set before the view model emits.
     */
    var onMedcardChanged = {}

    private var tvTitle: TranslatableTextDrView? = null
    private var bClose: DrImageView? = null
    private var rvMedcards: ListWidget? = null
    private var pbLoader: LoaderDrView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(R.id.tvTitle)
        bClose = view.findViewById(R.id.bClose)
        rvMedcards = view.findViewById(R.id.rvMedcards)
        pbLoader = view.findViewById(R.id.pbLoader)

        tvTitle?.setText(requireArguments().getString(ARG_TITLE))
        bClose?.setOnClickListener { screensManager.closeUntil(SelectAdultMedcardPopup::class.java, true) }

        with(viewModel) {
            observe(screenState) { state ->
                when (state) {
                    is ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> refreshMedcards(state.items)
                }
            }
            // Inside with(viewModel), this name resolves to the view model's stream, not to the
            // popup's callback property, which medcardChanged invokes.
            observe(onMedcardChanged) { medcardChanged() }
            // The reference is qualified with this@ because the bare name inside with would
            // resolve to the view model's member of the same name.
            observe(
                setChangeMedcardLoaderVisibility,
                this@SelectAdultMedcardPopup::setChangeMedcardLoaderVisibility
            )
        }
    }

    private fun medcardChanged() {
        onMedcardChanged.invoke()
    }

    private fun refreshMedcards(items: List<WidgetItem>) {
        rvMedcards?.setDataHideProgress(items)
        refreshPeekHeight()
    }

    private fun handleScreenStateLoading() {
        rvMedcards?.setProgressAndItems(true)
    }

    /**
     * When visible is true, the list is hidden and the loader shown, and false does the reverse;
     * the observer passes only the flag, so action keeps its empty default.
     */
    private fun setChangeMedcardLoaderVisibility(visible: Boolean, action: () -> Unit = {}) {
        goneAndShowAnimation(
            listOf(if (visible) rvMedcards else pbLoader),
            listOf(if (visible) pbLoader else rvMedcards),
            150L,
            150L,
            action
        )
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"

        fun newInstance(title: String) = SelectAdultMedcardPopup().apply {
            // A new instance has no arguments yet, so the Bundle carrying the title is the one
            // that gets attached.
            arguments = arguments ?: Bundle().apply {
                putString(ARG_TITLE, title)
            }
        }
    }
}
