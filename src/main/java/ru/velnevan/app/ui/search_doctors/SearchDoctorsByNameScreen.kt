/*
 * Shows a searchable list of doctors and renders whatever the view model publishes. initView wires
 * the back button, the search field, the list and the retry view. Each edit of the search text
 * goes to applyFilter. screenState switches between progress, content and the retry view, and
 * screenEvent opens either the doctor card or the appointment time picker. An optional telecheckup
 * step id travels from newInstance through the fragment arguments into the view model and into
 * every screen opened from here.
 */
package ru.velnevan.app.ui.search_doctors

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.select_appointment_time.SelectAppointmentTimeScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.showSoftwareKeyboard
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.SearchInputDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class SearchDoctorsByNameScreen : MvvmScreen<SearchDoctorsByNameViewModel>(
    layoutId = R.layout.s_search_doctors_by_name
) {

    private val translationInteractor: TranslationInteractor by inject()

    // A non-positive stored id means no telecheckup step
    private val telecheckupStepId: Long? by lazy {
        // getLong yields 0 when the key is missing, so a fragment created with a null id also ends
        // up with null here. For example, newInstance() stores nothing, getLong returns 0 and
        // takeIf drops it.
        arguments?.getLong(ARG_TELECHECKUP_STEP_ID)
            ?.takeIf { it > 0 }
    }

    /**
     * The lazily resolved step id is handed to Koin as a parameter when the view model is first
     * accessed, so the arguments must already be set by then.
     */
    override val viewModel: SearchDoctorsByNameViewModel by viewModel { parametersOf(telecheckupStepId) }

    private var vgToolbar: LinearLayout? = null
    private var bBack: DrImageView? = null
    private var etSearch: SearchInputDrView? = null

    private var rvDoctors: ListWidget? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        vgToolbar = view.findViewById(R.id.vgToolbar)
        bBack = view.findViewById(R.id.bBack)
        etSearch = view.findViewById(R.id.etSearch)

        rvDoctors = view.findViewById(R.id.rvDoctors)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener {
            screensManager.closeUntil(SearchDoctorsByNameScreen::class.java, true)
        }

        etSearch?.input?.let {

            it.hint = translationInteractor.findTranslationInCache("doctor.search.placeholder")

            // Only afterTextChanged is used. Every edit, including clearing the field, sends the
            // whole current text, so the view model filters from scratch rather than
            // incrementally.
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    viewModel.applyFilter(p0.toString())
                }
            })

            it.requestFocus()
            showSoftwareKeyboard(it)
        }

        rvDoctors?.emptyItemsMessage(translationInteractor.findTranslationInCache("doctor.search.empty"))

        // Retry swaps back to the list before reloading. loadDoctors posts no Loading state, so
        // the list stays as it was until a new Content or Error arrives.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadDoctors()
        }

        // The view model starts in Loading, so the first delivery shows the list's progress
        // indicator.
        observe(this, viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Content -> refreshDoctors(state.items)
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Error -> showError(true)
            }
        }
        observe(this, viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.DoctorInfo -> showDoctorInfo(event.id, event.specializationId)
                is ScreenEvent.SelectSlot -> showSelectSlotScreen(
                    doctorId = event.id,
                    specializationId = event.specializationId,
                    appointmentTypeId = event.appointmentTypeId
                )
            }
        }
    }

    /**
     * true hides the list and reveals the retry view, and false does the reverse. The first list
     * holds the views to hide and the second the views to show, each fade taking 300 ms.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) rvDoctors else vRefresh),
            listOf(if (value) vRefresh else rvDoctors),
            goneDuration = 300,
            showDuration = 300
        )
    }


    private fun refreshDoctors(list: List<WidgetItem>) {
        rvDoctors?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvDoctors?.setProgressAndItems(true)
    }

    /**
     * The same step id, possibly null, is forwarded so the doctor card keeps the telecheckup
     * context.
     */
    private fun showDoctorInfo(doctorId: Long, specializationId: Long) {
        screensManager.showScreen(
            DoctorScreen.newInstance(
                DoctorScreenData(
                    doctorId = doctorId,
                    specializationId = specializationId,
                    telecheckupStepId = telecheckupStepId,
                    hideSlots = true
                )
            )
        )
    }

    private fun showSelectSlotScreen(
        doctorId: Long,
        specializationId: Long,
        appointmentTypeId: Long
    ) {
        screensManager.showScreen(
            SelectAppointmentTimeScreen.newInstance(
                doctorId = doctorId,
                specializationId = specializationId,
                appointmentTypeId = appointmentTypeId,
                telecheckupStepId = telecheckupStepId
            )
        )
    }

    companion object {
        private const val ARG_TELECHECKUP_STEP_ID = "ARG_TELECHECKUP_STEP_ID"

        fun newInstance(telecheckupStepId: Long? = null): SearchDoctorsByNameScreen {
            val fragment = SearchDoctorsByNameScreen()
            // A newly constructed fragment has no arguments, so a fresh Bundle is created. The id
            // is stored only when it is non-null, and the lazy reader above maps its absence back
            // to null.
            fragment.arguments = fragment.arguments ?: Bundle().also {
                telecheckupStepId?.let { id ->
                    it.putLong(ARG_TELECHECKUP_STEP_ID, id)
                }
            }
            return fragment
        }
    }
}
