/*
 * Builds the presentation model for the consultation details screen from a ConsultationDetails
 * network object. The single map call passes its values positionally into ConsultationPresModel,
 * so their order must match that constructor. It derives the display strings: a two-line doctor
 * name, a specialization with a pluralized experience suffix, and a date string that depends on
 * whether the consultation is with an assistant. Formatting goes through the injected date
 * formatter, and the "year" word forms come from cached translations.
 */
package ru.velnevan.app.ui.consultation_details

import kotlin.math.abs

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.formatTo

internal class ConsultationDetailsToPresModelMapper : KoinComponent {
    /**
     * Both dependencies are resolved lazily by Koin on first use, so the mapper needs a started
     * Koin context before map runs.
     */
    private val dateTimeFormatter: DateTimeFormatterManager by inject()
    private val translationInteractor: TranslationInteractor by inject()

    /**
     * Returns the photo only when the doctor is not fake. Price falls back to an empty string and
     * isFree to false when the slot leaves them null.
     */
    fun map(consultation: ConsultationDetails) = ConsultationPresModel(
        ConsultationPresModel.Doctor(
            if (!consultation.doctorFake) consultation.doctor.photo else null,
            with(consultation) {
                // Joins last name and first name with a space and drops null parts, then puts a
                // non-empty middle name on its own line. For example, a null last name with "Ivan"
                // and "Petrovich" gives "Ivan\nPetrovich".
                listOfNotNull(doctor.lastName, doctor.firstName).joinToString(" ").plus(
                    "${if (doctor.middleName.isNullOrEmpty()) "" else "\n${doctor.middleName}"}"
                )
            },
            with(consultation) {
                // Assistants get only the specialization. For others the experience suffix is
                // appended before the first character is capitalized, and an empty suffix leaves
                // just the specialization.
                if (isAssistant) consultation.specializationName.replaceFirstChar { it.uppercase() }
                else "${specializationName}${doctor.experience.toExperienceValue()}".replaceFirstChar { it.uppercase() }
            },
            consultation.doctor.isFavorite
        ),
        ConsultationPresModel.Medcard(
            listOfNotNull(consultation.emc.lastName, consultation.emc.name).joinToString(" ")
        ),
        when {
            // Assistant consultations show only the day or month form of the slot date. Others get
            // the full date plus an "HH:mm-HH:mm" time range, for example ", 09:00-09:30".
            consultation.isAssistant -> dateTimeFormatter.toHumanReadableDaysOrMonth(
                consultation.slot.slotDate,
                DateTimeFormatterManager.MonthForm.SECOND
            )
            else -> dateTimeFormatter.toHumanReadableFormat(
                consultation.slot.slotDate,
                monthForm = DateTimeFormatterManager.MonthForm.SECOND,
                alwaysFullFormat = true
            ) + ", ${consultation.slot.slotTimeFrom.formatTo("HH:mm")}-${
                consultation.slot.slotTimeTo.formatTo(
                    "HH:mm"
                )
            }"
        },
        consultation.slot.price ?: "",
        consultation.slot.isFree ?: false,
        consultation.slot.receptionTypeId,
        consultation.isDuty,
        consultation.isPaid,
        consultation.status,
        consultation.clinic.name,
        when (consultation.slot.receptionTypeId) {
            // The clinic address is passed only when receptionTypeId is exactly 2L; any other type
            // gets null.
            2L -> consultation.clinic.address
            else -> null
        },
        when {
            "doc" == FlavorConfig.ABSOLUTE.value -> false
            // The repeat flag is false whenever the flavor value equals "doc". Otherwise it
            // follows canRepeatOrder (null counts as false), but only for the four listed final
            // statuses.
            consultation.status in listOf(
                ConsultationStatus.ENDED,
                ConsultationStatus.FILLED,
                ConsultationStatus.COMPLETED_UNSUCCESSFULLY,
                ConsultationStatus.CANCELED
            ) -> consultation.canRepeatOrder ?: false
            else -> false
        },
        consultation.isAssistant,
        consultation.doctorFake,
        consultation.canNotClosed
    )

    /**
     * Null or zero experience yields an empty string, so no experience text is shown at all.
     */
    private fun Int?.toExperienceValue() = when(this) {
        null -> ""
        0 -> ""
        else -> {
            // форма слова «год» в зависимости от числа
            val years = when {
                // Checked first so that 11 to 20 take the "age.5" form; for example, 11 fails the
                // last-digit rule below that would pick "age.1". abs lets negative values pick a
                // form too.
                abs(this) % 100 in 10..20 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.5")
                abs(this) % 10 in 5..9 || abs(this) % 10 == 0 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.5")
                // For example, 21 gives 21 % 100 = 21, which is not in 10..20, and 21 % 10 = 1, so
                // it takes the "age.1" key. The result is ", 21 <age.1> <experience.text>".
                abs(this) % 10 == 1 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.1")
                abs(this) % 10 in 2..4 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.2")
                else -> ""
            }
            ", $this $years ${translationInteractor.findTranslationInCache("doctor.experience.text")}"
        }
    }
}
