/*
 * Shows the clinic filter screen: it binds its views, hands every tap to ClinicFilterViewModel and
 * redraws itself from the model the view model emits. initView finds the views and sets the
 * listeners, then observes screenState and screenEvent. Each Content state goes to updateView,
 * which writes each filter's default as the hint and the chosen value as the text. CloseScreen
 * events and the back button both close the top screen through screensManager. The screen keeps no
 * filter state of its own; it only mirrors what the view model publishes.
 */
package ru.velnevan.app.ui.clinic_filter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe

class ClinicFilterScreen : MvvmScreen<ClinicFilterViewModel>(R.layout.s_clinic_filter) {

    companion object {
        /**
         * Takes no arguments, so any starting state has to come from the Koin-provided view model.
         */
        fun newInstance(): ClinicFilterScreen = ClinicFilterScreen()
    }

    /**
     * Resolved lazily by Koin's viewModel delegate the first time it is accessed.
     */
    override val viewModel: ClinicFilterViewModel by viewModel()

    /**
     * View references are nullable and are filled in initView, and every use goes through ?., so
     * an id missing from the layout leaves that control inert instead of crashing.
     */
    private var bBack: ImageView? = null
    private var swNearest: SwitchMaterial? = null

    /**
     * The b-prefixed views are the tappable rows; the tv-prefixed TextViews below show each
     * filter's value.
     */
    private var bFilterPrice: View? = null
    private var bFilterDate: View? = null
    private var bFilterTime: View? = null
    private var bFilterExperience: View? = null
    private var bFilterDegree: View? = null
    private var bFilterCategory: View? = null

    private var tvFilterPrice: TextView? = null
    private var tvFilterDate: TextView? = null
    private var tvFilterTime: TextView? = null
    private var tvFilterExperience: TextView? = null
    private var tvFilterDegree: TextView? = null
    private var tvFilterCategory: TextView? = null

    private var bCancel: TextView? = null
    private var bApply: TextView? = null


    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        swNearest = view.findViewById(R.id.swNearest)

        bFilterPrice = view.findViewById(R.id.bFilterPrice)
        bFilterDate = view.findViewById(R.id.bFilterDate)
        bFilterTime = view.findViewById(R.id.bFilterTime)
        bFilterExperience = view.findViewById(R.id.bFilterExperience)
        bFilterDegree = view.findViewById(R.id.bFilterDegree)
        bFilterCategory = view.findViewById(R.id.bFilterCategory)

        bCancel = view.findViewById(R.id.bCancel)
        bApply = view.findViewById(R.id.bApply)

        tvFilterPrice = view.findViewById(R.id.tvFilterPrice)
        tvFilterDate = view.findViewById(R.id.tvFilterDate)
        tvFilterTime = view.findViewById(R.id.tvFilterTime)
        tvFilterExperience = view.findViewById(R.id.tvFilterExperience)
        tvFilterDegree = view.findViewById(R.id.tvFilterDegree)
        tvFilterCategory = view.findViewById(R.id.tvFilterCategory)


        bBack?.setOnClickListener { screensManager.closeTopScreen() }

        // A click listener, not a checked-change listener, so only user taps reach switchNearest;
        // the isChecked assignment in updateView does not call it.
        swNearest?.setOnClickListener {
            swNearest?.let {
                viewModel.switchNearest(it.isChecked)
            }
        }

        // Each row only notifies the view model; what a row opens or changes is decided there.
        bFilterPrice?.setOnClickListener { viewModel.setPriceFilter() }
        bFilterDate?.setOnClickListener { viewModel.setDateFilter() }
        bFilterTime?.setOnClickListener { viewModel.setTimeFilter() }
        bFilterExperience?.setOnClickListener { viewModel.setExperienceFilter() }
        bFilterDegree?.setOnClickListener { viewModel.setDegreeFilter() }
        bFilterCategory?.setOnClickListener { viewModel.setCategoryFilter() }

        bCancel?.setOnClickListener { viewModel.cancelFilter() }
        bApply?.setOnClickListener { viewModel.applyFilter() }


        // Loading does nothing, so the previous content stays on screen until the next Content
        // state arrives.
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> {}
                is ScreenState.Content -> updateView(state.item)
            }
        }

        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.CloseScreen -> {
                    screensManager.closeTopScreen()
                }
            }
        }
    }


    private fun updateView(model: ClinicFilterPresModel) {
        // Setting isChecked does not fire the click listener, so a redraw cannot loop back into
        // switchNearest.
        swNearest?.isChecked = model.isNearest

        // The mapper sends an empty string for an unset filter, so the hint, which is the default
        // range or text, shows instead.
        tvFilterPrice?.hint = model.defaultPrice
        tvFilterPrice?.text = model.price

        tvFilterDate?.hint = model.defaultAppointmentDate
        tvFilterDate?.text = model.appointmentDate

        tvFilterTime?.hint = model.defaultAppointmentTime
        tvFilterTime?.text = model.appointmentTime

        tvFilterExperience?.hint = model.defaultExperience
        tvFilterExperience?.text = model.experience

        tvFilterDegree?.hint = model.defaultDegree
        tvFilterDegree?.text = model.degree

        tvFilterCategory?.hint = model.defaultCategory
        tvFilterCategory?.text = model.category
    }
}
