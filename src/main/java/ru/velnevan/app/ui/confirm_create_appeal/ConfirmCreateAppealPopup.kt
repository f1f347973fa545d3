/*
 * A bottom sheet that asks the user to confirm creating an appeal and shows the order details to
 * check first. It reads a ConfirmHandling from its arguments and hands it to the view model
 * through Koin parameters. It then renders the view model's screenState: Loading shows the loader,
 * and Content fills the patient, doctor, clinic and price rows before swapping the loader for the
 * details. Close and No close the top screen, and Yes asks the view model to start the
 * consultation.
 */
package ru.velnevan.app.ui.confirm_create_appeal

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.setTintColor
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView

class ConfirmCreateAppealPopup : MvvmBottomSheetFragment<ConfirmCreateAppealViewModel>() {

    /**
     * Lazy so the arguments bundle is read only when first needed, after creationAppeal has set
     * it. API 33 and up use the typed getSerializable; older versions use the deprecated call and
     * a cast. Missing arguments or a missing key give null.
     */
    private val confirmHandling by lazy {
        if (Build.VERSION.SDK_INT >= 33)
            arguments?.getSerializable(ARG_CONFIRM_HANDLING, ConfirmHandling::class.java)
        else
            @Suppress("DEPRECATION")
            arguments?.getSerializable(ARG_CONFIRM_HANDLING) as ConfirmHandling?
    }

    /**
     * Koin resolves the view model lazily and passes confirmHandling, which may be null, as its
     * construction parameter.
     */
    override val viewModel: ConfirmCreateAppealViewModel by viewModel {
        parametersOf(confirmHandling)
    }

    override val contentLayoutId: Int = R.layout.p_confirm_create_appeal

    /**
     * View references stay null until initView assigns them, so every later use goes through a
     * safe call.
     */
    private var vgOrderInfoContainer: FrameLayout? = null
    private var vgConsultationInfo: LinearLayout? = null
    private var vgPatientWrapper: FrameLayout? = null
    private var ivPatientPlaceholder: AppCompatImageView? = null
    private var ivPatient: AppCompatImageView? = null
    private var tvNamePatient: TranslatableTextDrView? = null
    private var tvPatient: TranslatableTextDrView? = null
    private var vgDoctorWrapper: FrameLayout? = null
    private var ivDoctorPlaceholder: AppCompatImageView? = null
    private var tvNameDoctor: TranslatableTextDrView? = null
    private var tvDoctor: TranslatableTextDrView? = null
    private var vgClinicWrapper: FrameLayout? = null
    private var ivClinicPlaceholder: AppCompatImageView? = null
    private var ivClinic: AppCompatImageView? = null
    private var tvNameClinic: TranslatableTextDrView? = null
    private var tvClinic: TranslatableTextDrView? = null
    private var vgPriceWrapper: FrameLayout? = null
    private var ivPricePlaceholder: AppCompatImageView? = null
    private var tvPrice: TranslatableTextDrView? = null
    private var tvTitlePrice: TranslatableTextDrView? = null

    private var bClose: DrImageView? = null

    private var pbLoader: LoaderDrView? = null

    private var bCreateOrderNo: TranslatableTextDrView? = null
    private var bCreateOrderYes: TranslatableTextDrView? = null

    /**
     * Binds the views, wires the three buttons and subscribes to screenState. The subscription
     * comes last so that each state it delivers finds its views already bound.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)

        pbLoader = view.findViewById(R.id.pbLoader)

        vgOrderInfoContainer = view.findViewById(R.id.vgOrderInfoContainer)
        vgConsultationInfo = view.findViewById(R.id.vgConsultationInfo)
        vgPatientWrapper = view.findViewById(R.id.vgPatientWrapper)
        ivPatientPlaceholder = view.findViewById(R.id.ivPatientPlaceholder)
        ivPatient = view.findViewById(R.id.ivPatient)
        tvNamePatient = view.findViewById(R.id.tvNamePatient)
        tvPatient = view.findViewById(R.id.tvPatient)
        vgDoctorWrapper = view.findViewById(R.id.vgDoctorWrapper)
        ivDoctorPlaceholder = view.findViewById(R.id.ivDoctorPlaceholder)
        tvNameDoctor = view.findViewById(R.id.tvNameDoctor)
        tvDoctor = view.findViewById(R.id.tvDoctor)
        vgClinicWrapper = view.findViewById(R.id.vgClinicWrapper)
        ivClinicPlaceholder = view.findViewById(R.id.ivClinicPlaceholder)
        ivClinic = view.findViewById(R.id.ivClinic)
        tvNameClinic = view.findViewById(R.id.tvNameClinic)
        tvClinic = view.findViewById(R.id.tvClinic)
        vgPriceWrapper = view.findViewById(R.id.vgPriceWrapper)
        ivPricePlaceholder = view.findViewById(R.id.ivPricePlaceholder)
        tvPrice = view.findViewById(R.id.tvPrice)
        tvTitlePrice = view.findViewById(R.id.tvTitlePrice)

        bCreateOrderNo = view.findViewById(R.id.bCreateOrderNo)
        bCreateOrderYes = view.findViewById(R.id.bCreateOrderYes)

        bClose?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        bCreateOrderNo?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        // Only starts the consultation; this handler does not close the sheet.
        bCreateOrderYes?.setOnClickListener {
            viewModel.startConsultation()
        }

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> setLoaderVisibility(true)
                is ScreenState.Content -> refreshConfirmOrderInfo(it.item)
            }
        }
    }

    /**
     * Gives each of the four icon wrappers an oval background in LEAD1 and tints its placeholder
     * icon with LEAD2. If this runs before initView, every ?.let block is skipped and nothing is
     * themed.
     */
    override fun applyTheme() {
        vgPatientWrapper?.let {
            it.background = PaletteUtils.drawableOvalView(it, ColorCodes.LEAD1)
        }
        ivPatientPlaceholder?.let {
            it.setTintColor(PaletteUtils.findColorToView(it, ColorCodes.LEAD2))
        }

        vgDoctorWrapper?.let {
            it.background = PaletteUtils.drawableOvalView(it, ColorCodes.LEAD1)
        }
        ivDoctorPlaceholder?.let {
            it.setTintColor(PaletteUtils.findColorToView(it, ColorCodes.LEAD2))
        }

        vgClinicWrapper?.let {
            it.background = PaletteUtils.drawableOvalView(it, ColorCodes.LEAD1)
        }
        ivClinicPlaceholder?.let {
            it.setTintColor(PaletteUtils.findColorToView(it, ColorCodes.LEAD2))
        }

        vgPriceWrapper?.let {
            it.background = PaletteUtils.drawableOvalView(it, ColorCodes.LEAD1)
        }
        ivPricePlaceholder?.let {
            it.setTintColor(PaletteUtils.findColorToView(it, ColorCodes.LEAD2))
        }
    }

    /**
     * All four sections are filled before the loader is hidden, so the container never appears
     * half empty.
     */
    private fun refreshConfirmOrderInfo(model: OrderInfoAppealPresModel) {
        setContentPatient(model.patient)
        setContentDoctor(model.doctor)
        setContentClinic(model.clinic)
        setContentPayInfo(model.payInfo)

        setLoaderVisibility(false)
    }

    /**
     * With visible true, the order-info container goes in the first list and the loader in the
     * second; with false, they swap. Both animation timings are 150. Once the animation ends, the
     * peek height is recomputed so the sheet fits whichever view is now showing, and only then
     * does the caller's callback run.
     */
    private fun setLoaderVisibility(visible: Boolean, animationComplete: () -> Unit = {}) {
        val vgVisible: View? = if (visible) vgOrderInfoContainer else pbLoader
        val vgUnVisible: View? = if (visible) pbLoader else vgOrderInfoContainer
        goneAndShowAnimation(
            listOf(vgVisible),
            listOf(vgUnVisible),
            150,
            150
        ) {
            refreshPeekHeight()

            animationComplete()
        }
    }

    /**
     * Glide loads the photo into a 48 dp square, converted to pixels for this context, and crops
     * it to a circle.
     */
    private fun setContentPatient(patient: PatientPresModel) {
        ivPatient?.let { img ->
            Glide.with(img.context)
                .load(patient.photo)
                .override(48.dp(img.context))
                .circleCrop()
                .into(img)
        }

        tvNamePatient?.text = patient.name
        tvPatient?.text = patient.relationShip
    }

    private fun setContentDoctor(doctor: DoctorPresModel) {
        // A null or empty doctor shows only the specialization. For example, specialization
        // "Therapist" with doctor "X" gives "Therapist X", while with doctor "" it gives
        // "Therapist".
        tvNameDoctor?.text = if (doctor.doctor.isNullOrEmpty()) doctor.specialization else "${doctor.specialization} ${doctor.doctor}"
        tvDoctor?.text = doctor.additionalInfo
    }

    /**
     * Same 48 dp circular load as the patient photo, using the clinic icon.
     */
    private fun setContentClinic(clinic: ClinicPresModel) {
        ivClinic?.let { img ->
            Glide.with(img.context)
                .load(clinic.icon)
                .override(48.dp(img.context))
                .circleCrop()
                .into(img)
        }

        tvNameClinic?.text = clinic.name
        tvClinic?.text = clinic.address
    }

    /**
     * Shows the formatted price and labels it with the reception type.
     */
    private fun setContentPayInfo(payInfo: PayInfoPresModel) {
        tvPrice?.text = payInfo.priceFormat
        tvTitlePrice?.text = payInfo.receptionType
    }

    companion object {
        private const val ARG_CONFIRM_HANDLING = "ARG_CONFIRM_HANDLING"

        /**
         * Use this factory rather than the constructor so the sheet has its argument. bundleOf
         * accepts the value only as one of the Bundle-supported types, and confirmHandling is
         * later read back with getSerializable.
         */
        fun creationAppeal(confirmHandling: ConfirmHandling): ConfirmCreateAppealPopup {
            return ConfirmCreateAppealPopup().apply {
                arguments = bundleOf(ARG_CONFIRM_HANDLING to confirmHandling)
            }
        }
    }
}
