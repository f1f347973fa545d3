/*
 * A screen showing one doctor. It reads DoctorScreenData from its arguments and hands it to the
 * view model through Koin parameters. initView binds the views and wires the back, retry, reviews
 * and like actions. It then observes the screen state, which switches between loader, retry view
 * and content and fills the content, and the screen events. The only event handled, SelectTime,
 * opens the appointment time screen with the ids it carries.
 */
package ru.velnevan.app.ui.doctor

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.doctor_reviews.DoctorReviewsScreen
import ru.velnevan.app.ui.select_appointment_time.SelectAppointmentTimeScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget

class DoctorScreen : MvvmScreen<DoctorViewModel>(R.layout.s_doctor) {

    /**
     * Lazy, so the arguments are read when first used, after newInstance has set them, rather than
     * at construction.
     */
    private val data: DoctorScreenData by lazy {
        // The getSerializable overload that takes a class exists from API 33. Older versions use
        // the untyped call with a safe cast.
        val arg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(ARG_DATA, DoctorScreenData::class.java)
        } else {
            arguments?.getSerializable(ARG_DATA) as? DoctorScreenData
        }
        // Missing or wrongly typed data falls back to DoctorScreenData(0, 0).
        arg ?: DoctorScreenData(0, 0)
    }

    /**
     * parametersOf passes data into the destructured parameter of the Koin definition.
     */
    override val viewModel: DoctorViewModel by viewModel { parametersOf(data) }

    private var bBack: DrImageView? = null
    private var bLike: ImageView? = null
    private var ivAvatar: ImageView? = null
    private var tvName: TextView? = null
    private var tvSpecialization: TextView? = null
    private var tvExperience: TextView? = null
    private var tvDescription: TextView? = null
    private var tvReviews: TextView? = null
    private var lwAppointments: ListWidget? = null
    private var vgContent: View? = null
    private var pbLoader: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bLike = view.findViewById(R.id.bLike)
        ivAvatar = view.findViewById(R.id.ivAvatar)
        tvName = view.findViewById(R.id.tvName)
        tvSpecialization = view.findViewById(R.id.tvSpecialization)
        tvExperience = view.findViewById(R.id.tvExperience)
        tvDescription = view.findViewById(R.id.tvDescription)
        tvReviews = view.findViewById(R.id.tvReviews)
        lwAppointments = view.findViewById(R.id.lwAppointments)
        vgContent = view.findViewById(R.id.vgContent)
        pbLoader = view.findViewById(R.id.pbLoader)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        // The retry view reloads the doctor.
        vRefresh?.setOnItemClickedCallback { viewModel.loadDoctor() }
        tvReviews?.setOnClickListener { screensManager.showScreen(DoctorReviewsScreen.newInstance(data.doctorId)) }
        bLike?.setOnClickListener {
            // The button flips and redraws before viewModel.like() is called, so the tap shows at
            // once.
            it.isSelected = !it.isSelected
            showLike(it.isSelected)
            viewModel.like()
        }

        observe(viewModel.screenState) { state ->
            pbLoader?.goneIf(state !is ScreenState.Loading)
            vRefresh?.goneIf(state !is ScreenState.Error)
            vgContent?.goneIf(state !is ScreenState.Content)
            if (state is ScreenState.Content) showDoctor(state.item)
        }
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.SelectTime -> screensManager.showScreen(
                    SelectAppointmentTimeScreen.newInstance(
                        event.doctorId, event.specializationId, event.appointmentTypeId, event.clinicId, event.telecheckupStepId
                    )
                )
            }
        }
    }

    private fun showDoctor(item: DoctorPresModel) {
        ivAvatar?.let {
            // The photo is loaded at 96 dp and cropped to a circle. A placeholder shows while it
            // loads, and the fallback shows when photo is null.
            Glide.with(it).load(item.photo).override(96.dp(it.context)).circleCrop()
                .placeholder(ru.velnevan.base.R.drawable.ic_doctor_avatar_placeholder)
                .fallback(ru.velnevan.base.R.drawable.ic_doctor_avatar_placeholder)
                .into(it)
        }
        tvName?.text = item.name
        tvSpecialization?.text = item.specialization
        tvExperience?.text = item.experience
        tvExperience?.goneIf(item.experience.isEmpty())
        tvDescription?.text = item.description
        tvDescription?.goneIf(item.description.isEmpty())
        // The count is formatted into book_reviews_count, and with zero reviews the link is
        // hidden.
        tvReviews?.text = getString(R.string.book_reviews_count, item.reviewsCount)
        tvReviews?.goneIf(item.reviewsCount == 0)
        // Each new Content resets the like button from the model, overriding any earlier tap.
        bLike?.isSelected = item.isFavorite
        showLike(item.isFavorite)
        lwAppointments?.setDataHideProgress(item.appointments)
        lwAppointments?.goneIf(item.appointments.isEmpty())
    }

    private fun showLike(liked: Boolean) {
        // Not liked is drawn at 30% opacity.
        bLike?.alpha = if (liked) 1f else 0.3f
    }

    companion object {
        private const val ARG_DATA = "ARG_DATA"

        fun newInstance(data: DoctorScreenData) = DoctorScreen().apply {
            // Stored under ARG_DATA, the key that the lazy data property reads back.
            arguments = bundleOf(ARG_DATA to data)
        }
    }
}
