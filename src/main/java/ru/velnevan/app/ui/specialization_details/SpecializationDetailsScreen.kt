/*
 * Shows one specialization, with its icon, name, description and appointment types, for an id
 * passed in the screen's arguments. The view model is built with that id. The screen follows the
 * view model's state to switch between loader, retry view and content, and follows its events to
 * open the doctors or clinics screen.
 */
package ru.velnevan.app.ui.specialization_details

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.clinic.ClinicsScreen
import ru.velnevan.app.ui.doctors.DoctorsScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget

class SpecializationDetailsScreen : MvvmScreen<SpecializationDetailsViewModel>(R.layout.s_specialization_details) {

    /**
     * Lazy, so the arguments set by newInstance are read at first use. Missing arguments or a
     * missing key give 0.
     */
    private val specializationId by lazy { arguments?.getLong(ARG_SPECIALIZATION_ID) ?: 0L }

    /**
     * parametersOf hands the id to the Koin definition that takes a specializationId.
     */
    override val viewModel: SpecializationDetailsViewModel by viewModel { parametersOf(specializationId) }

    private var bBack: DrImageView? = null
    private var ivImage: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvDescription: TextView? = null
    private var lwTypes: ListWidget? = null
    private var vgContent: View? = null
    private var pbLoader: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        ivImage = view.findViewById(R.id.ivImage)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvDescription = view.findViewById(R.id.tvDescription)
        lwTypes = view.findViewById(R.id.lwTypes)
        vgContent = view.findViewById(R.id.vgContent)
        pbLoader = view.findViewById(R.id.pbLoader)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        // Retry reloads both the details and the appointment types.
        vRefresh?.setOnItemClickedCallback { viewModel.loadDetails() }

        // goneIf receives true for every state but the view's own, so loader, retry view and
        // content are each tied to one state.
        observe(viewModel.screenState) { state ->
            pbLoader?.goneIf(state !is ScreenState.Loading)
            vRefresh?.goneIf(state !is ScreenState.Error)
            vgContent?.goneIf(state !is ScreenState.Content)
            if (state is ScreenState.Content) showDetails(state.item)
        }
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.Doctors -> screensManager.showScreen(DoctorsScreen.newInstance())
                is ScreenEvent.Clinics -> screensManager.showScreen(ClinicsScreen())
            }
        }
    }

    private fun showDetails(item: SpecializationDetailsPresModel) {
        ivImage?.let {
            // Glide sizes the image to 64 dp. It shows the grey rounded rectangle while loading,
            // and uses the same drawable when the icon is null.
            Glide.with(it).load(item.icon).override(64.dp(it.context))
                .placeholder(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
                .fallback(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
                .into(it)
        }
        tvTitle?.text = item.name
        tvDescription?.text = item.description
        // An empty description hides the text view; a null description from the server has already
        // become empty.
        tvDescription?.goneIf(item.description.isEmpty())
        lwTypes?.setDataHideProgress(item.appointmentTypes)
    }

    companion object {
        private const val ARG_SPECIALIZATION_ID = "ARG_SPECIALIZATION_ID"

        /**
         * Puts the id into the arguments under ARG_SPECIALIZATION_ID, where specializationId reads
         * it.
         */
        fun newInstance(specializationId: Long) = SpecializationDetailsScreen().apply {
            arguments = bundleOf(ARG_SPECIALIZATION_ID to specializationId)
        }
    }
}
