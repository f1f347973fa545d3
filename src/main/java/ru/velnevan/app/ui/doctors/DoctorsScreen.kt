/*
 * Shows the doctor list from DoctorsViewModel and turns its events into navigation. screenState
 * drives which of the list and the refresh view is visible, while screenEvent opens either the
 * doctor card or the time selection screen with the ids the view model captured for that row.
 */
package ru.velnevan.app.ui.doctors

import android.view.View
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.select_appointment_time.SelectAppointmentTimeScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget

class DoctorsScreen : MvvmScreen<DoctorsViewModel>(R.layout.s_book_list) {

    override val viewModel: DoctorsViewModel by viewModel()

    private var bBack: DrImageView? = null
    private var tvToolbarTitle: TextView? = null
    private var rvItems: ListWidget? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        rvItems = view.findViewById(R.id.rvItems)
        vRefresh = view.findViewById(R.id.vRefresh)

        tvToolbarTitle?.setText(R.string.book_doctors_title)
        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        // Retrying reloads with the filter as it is at that moment.
        vRefresh?.setOnItemClickedCallback { viewModel.loadDoctors() }

        // The refresh view appears only on Error and the list is hidden then, so the Error branch
        // needs no work.
        observe(viewModel.screenState) { state ->
            vRefresh?.goneIf(state !is ScreenState.Error)
            rvItems?.goneIf(state is ScreenState.Error)
            when (state) {
                is ScreenState.Loading -> rvItems?.setProgressAndItems(true)
                is ScreenState.Content -> rvItems?.setDataHideProgress(state.items)
                is ScreenState.Error -> Unit
            }
        }
        // For DoctorInfo the appointment type becomes the third DoctorScreenData argument, type,
        // so a null type lets the card offer all of the doctor's types; SelectSlot skips the card
        // and goes straight to the time screen.
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.DoctorInfo -> screensManager.showScreen(
                    DoctorScreen.newInstance(DoctorScreenData(event.doctorId, event.specializationId, event.appointmentTypeId))
                )
                is ScreenEvent.SelectSlot -> screensManager.showScreen(
                    SelectAppointmentTimeScreen.newInstance(
                        event.doctorId, event.specializationId, event.appointmentTypeId, event.clinicId
                    )
                )
            }
        }
    }

    companion object {
        fun newInstance() = DoctorsScreen()
    }
}
