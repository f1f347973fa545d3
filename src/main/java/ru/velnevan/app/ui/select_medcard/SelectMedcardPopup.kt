/*
 * Bottom sheet that lists medcards and lets one be selected or a new one be created. newInstance
 * packs the options into arguments, and lazy properties read them back and hand them to
 * SelectMedcardViewModel through Koin. initView binds the views and then observes the view model:
 * screen state swaps between loader and list, a separate flag toggles the loader, and the
 * onMedcardChanged event is passed on to the public callback. A tap on a medcard goes to the view
 * model, and a tap on the add row opens CreateMedcardScreen.
 */
package ru.velnevan.app.ui.select_medcard

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.create_medcard.CreateMedcardScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.tuneVertical
import ru.velnevan.utils.recycler_view_decorations.MarginBottomListDecoration
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView

class SelectMedcardPopup : MvvmBottomSheetFragment<SelectMedcardViewModel>() {

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_CREATE_BUTTON_SUB_TITLE = "ARG_CREATE_BUTTON_SUB_TITLE"
        private const val ARG_AGE_GROUP = "ARG_AGE_GROUP"
        private const val ARG_AGE_RECEPTION_TYPE = "ARG_AGE_RECEPTION_TYPE"
        private const val ARG_MEDCARD_ID = "ARG_MEDCARD_ID"

        /**
         * Optional values are stored only when non-null, so absent keys stand for null to the
         * readers below, while receptionType is always stored.
         */
        fun newInstance(
            title: String,
            createButtonSubTitle: String? = null,
            ageGroup: AgeGroup? = null,
            receptionType: Boolean = false,
            medcardId: Long? = null
        ) = SelectMedcardPopup().apply {
            arguments = arguments ?: Bundle().apply {
                putString(ARG_TITLE, title)
                createButtonSubTitle?.let {
                    putString(ARG_CREATE_BUTTON_SUB_TITLE, it)
                }
                ageGroup?.let {
                    putString(ARG_AGE_GROUP, it.name)
                }
                putBoolean(ARG_AGE_RECEPTION_TYPE, receptionType)
                medcardId?.let {
                    putLong(ARG_MEDCARD_ID, it)
                }
            }
        }
    }

    override val contentLayoutId = R.layout.p_select_medcard

    private val createButtonSubTitle by lazy {
        arguments?.getString(ARG_CREATE_BUTTON_SUB_TITLE)
    }

    /**
     * The four values are passed by position, and reading them here forces the lazy argument
     * properties.
     */
    override val viewModel by viewModel<SelectMedcardViewModel> {
        parametersOf(
            createButtonSubTitle,
            ageGroup,
            receptionType,
            medcardId
        )
    }

    enum class AgeGroup {
        CHILD, ADULT
    }

    private val ageGroup by lazy {
        // The enum name written by newInstance is parsed back with valueOf, so renaming a constant
        // breaks bundles that were already saved.
        arguments?.getString(ARG_AGE_GROUP)?.let { AgeGroup.valueOf(it) }
    }

    private val receptionType by lazy {
        // requireArguments throws if the popup was created without arguments instead of via
        // newInstance.
        requireArguments().getBoolean(ARG_AGE_RECEPTION_TYPE)
    }

    private val medcardId by lazy {
        arguments?.getLong(ARG_MEDCARD_ID)
    }

    private var tvTitle: TranslatableTextDrView? = null
    private var bClose: DrImageView? = null
    private var rvMedcards: RecyclerView? = null
    private var pbLoader: LoaderDrView? = null

    private val medcardsRecyclerViewAdapter by lazy {
        MedcardsRecyclerViewAdapter().apply {
            // Closing is locked first; then the chosen id goes to the view model, whose
            // onMedcardChanged event later reaches the public callback.
            onMedcardClicked = { medcardId ->
                lockScreenClose(true)
                viewModel.onMedcardSelected(medcardId)
            }
            onAddMedcardClicked = {
                showAddMedcardScreen()
            }
        }
    }

    /**
     * Set by the owner and called with each id that arrives on the view model's onMedcardChanged
     * event.
     */
    var onMedcardChanged: (Long) -> Unit = {}

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(R.id.tvTitle)
        bClose = view.findViewById(R.id.bClose)
        rvMedcards = view.findViewById(R.id.rvMedcards)
        pbLoader = view.findViewById(R.id.pbLoader)

        // A missing ARG_TITLE key leaves the text null.
        tvTitle?.text = requireArguments().getString(ARG_TITLE)

        bClose?.setOnClickListener {
            screensManager.closeUntil(SelectMedcardPopup::class.java, true)
        }

        rvMedcards?.apply {
            tuneVertical(
                medcardsRecyclerViewAdapter
            )
            addItemDecoration(MarginBottomListDecoration(16.dp(context)))
        }

        // Loading shows the loader, while Content replaces the adapter data and then hides the
        // loader again.
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> setChangeMedcardLoaderVisibility(true)
                is ScreenState.Content -> {
                    refreshMedcards(state.items)
                }
            }
        }
        observe(viewModel.setChangeMedcardLoaderVisibility) {
            setChangeMedcardLoaderVisibility(it)
        }
        observe(viewModel.onMedcardChanged, ::medcardChanged)
    }

    private fun medcardChanged(medcardId: Long) {
        this.onMedcardChanged(medcardId)
    }

    private fun refreshMedcards(medcards: List<MedcardsItemsPresModel>) {
        medcardsRecyclerViewAdapter.setData(medcards)
        setChangeMedcardLoaderVisibility(false)
    }

    /**
     * With visible true the list is hidden and the loader shown, and with false the reverse; both
     * timings are 150L. After the animation the peek height is refreshed, and only then does
     * onAnimationComplete run.
     */
    private fun setChangeMedcardLoaderVisibility(
        visible: Boolean,
        onAnimationComplete: () -> Unit = {}
    ) {
        goneAndShowAnimation(
            listOf(
                if (visible) {
                    rvMedcards
                } else {
                    pbLoader
                }
            ),
            listOf(
                if (visible) {
                    pbLoader
                } else {
                    rvMedcards
                }
            ),
            150L,
            150L
        ) {
            refreshPeekHeight()
            onAnimationComplete()
        }
    }

    private fun showAddMedcardScreen() {
        screensManager.showScreen(CreateMedcardScreen())
    }
}
