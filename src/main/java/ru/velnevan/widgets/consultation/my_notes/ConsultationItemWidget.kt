/*
 * Binds a consultation card in a notes list from a ConsultationPresModel: time, patient, service
 * title and content, appointment type, status text and a service photo. The card background is
 * chosen by consultation type and the status text color by status, and the icon wrapper takes
 * palette colors. Taps on the card go either to the laboratory handler or to the general one. The
 * icon wrapper gets a doctor-details handler only for entries that are not lab entries and not
 * doctorFake, and its listener is reset on every bind.
 */
package ru.velnevan.widgets.consultation.my_notes

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ConsultationItemWidget(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs),
    Widget {
    init {
        inflate(context, R.layout.i_consultation_widget, this)
    }

    private val vgCard: LinearLayout = findViewById(R.id.vgCard)
    private val tvTime: TranslatableTextDrView = findViewById(R.id.tvTime)
    private val vgIconWrapperService: CardView = findViewById(R.id.vgIconWrapperService)
    private val ivPhotoPlaceholderService: AppCompatImageView =
        findViewById(R.id.ivPhotoPlaceholderService)
    private val ivServicePhoto: AppCompatImageView = findViewById(R.id.ivServicePhoto)
    private val tvStatusConsultation: TranslatableTextDrView = findViewById(R.id.tvStatusConsultation)
    private val tvServiceTitle: TranslatableTextDrView = findViewById(R.id.tvServiceTitle)
    private val tvServiceContent: TranslatableTextDrView = findViewById(R.id.tvServiceContent)
    private val tvNamePatient: TranslatableTextDrView = findViewById(R.id.tvNamePatient)
    private val tvAppointmentTypes: TranslatableTextDrView = findViewById(R.id.tvAppointmentTypes)

    override fun setData(item: ItemData) = with(item as ConsultationPresModel) {
        vgIconWrapperService.setCardBackgroundColor(
            PaletteUtils.findColor(context, ColorCodes.LEAD1)
        )

        ivPhotoPlaceholderService.setTintColor(
            PaletteUtils.findColor(context, ColorCodes.LEAD2)
        )

        tvServiceContent.text = serviceContent
        tvTime.text = time
        tvNamePatient.text = patientName
        // uppercase() uses the invariant locale, so the result does not depend on the device
        // language.
        tvServiceTitle.text = serviceTitle.uppercase()
        tvAppointmentTypes.text = typeString.uppercase()

        tvStatusConsultation.text = statusText
        tvServiceTitle.goneIf(serviceTitle.isEmpty())

        // Duty and regular consultations share one fill drawable; every other type gets the second
        // one.
        vgCard.background = if (type in listOf(ConsultationType.DUTY_CONSULTATION, ConsultationType.CONSULTATION)) {
            context.getDrawableCompat(ru.velnevan.base.R.drawable.rectangle_fill_radius_10dp_f2f9ff)
        } else {
            context.getDrawableCompat(ru.velnevan.base.R.drawable.rectangle_fill_radius_10dp_eff6f5)
        }

        // Example: ENDED maps to LEAD3, BMM_CANCELED to ACCENT3, and any status in neither list
        // falls to POLLAR6.
        tvStatusConsultation.setTextColor(
            when (status) {
                in listOf(
                    ConsultationStatus.ENDED,
                    ConsultationStatus.FILLED,
                    ConsultationStatus.BMM_CLOSE
                ) -> PaletteUtils.findColor(tvStatusConsultation.context, ColorCodes.LEAD3)

                in listOf(
                    ConsultationStatus.CANCELED,
                    ConsultationStatus.COMPLETED_UNSUCCESSFULLY,
                    ConsultationStatus.BMM_CANCELED
                ) -> PaletteUtils.findColor(tvStatusConsultation.context, ColorCodes.ACCENT3)

                else -> PaletteUtils.findColor(tvStatusConsultation.context, ColorCodes.POLLAR6)
            }
        )

        // Only the size is requested; no placeholder or error drawable is given for the photo.
        Glide
            .with(context)
            .load(servicePhoto)
            .override(61.dp(context))
            .into(ivServicePhoto)

        // A lab entry without a lab id, for example isLab true with labId null, takes the general
        // onClick path.
        setOnClickListener {
            if (item.isLab && item.labId != null)
                item.onLaboratoryClick(item.id)
            else
                onClick()
        }

        // setOnClickListener marks a view clickable even when it is given null, so clickable is
        // cleared explicitly. A non-clickable wrapper does not consume the tap, which then reaches
        // the card's listener, and a rebound view drops any earlier doctor handler.
        vgIconWrapperService.setOnClickListener(null)
        vgIconWrapperService.isClickable = false
        if (!isLab && labId == null ) {
            if (!doctorFake)
                vgIconWrapperService.setOnClickListener {
                    onDoctorDetails()
                }
        }
    }
}
