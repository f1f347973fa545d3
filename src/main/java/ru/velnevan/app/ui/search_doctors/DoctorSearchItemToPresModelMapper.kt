/*
 * Converts a network Doctor into the DoctorPresModel used by the doctor search list, replacing
 * missing fields with empty strings or zero. Display words come from the translation cache of an
 * injected TranslationInteractor, so Koin must be started before map runs. Besides plain copies it
 * derives three texts. The price falls back to a translated free label. The experience line adds a
 * pluralised years word. The nearest-appointment line joins the next slot's date and time.
 */
package ru.velnevan.app.ui.search_doctors

import android.text.SpannableStringBuilder
import java.util.Locale
import kotlin.math.abs
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.formatTo
import ru.velnevan.widgets.doctor.DoctorPresModel

class DoctorSearchItemToPresModelMapper :KoinComponent {
    private val translationInteractor: TranslationInteractor by inject()

    fun map(from: Doctor): DoctorPresModel = DoctorPresModel(
        doctorId = from.doctorId,
        photo = from.photo,
        name = from.fullName ?: "",
        specialization = DoctorPresModel.Specialization(
            specializationId = from.specializationId ?: 0,
            specializationName = from.specializationName ?: ""
        ),
        rating = from.estimation,
        isFavorite = from.isFavorite,
        appointmentDate = generateNearestAppointmentDateString(from),
        price = from.nextSlot?.price.takeIf { it.isNullOrEmpty().not() } ?: translationInteractor.findTranslationInCache(
            "doctor.search.price.free"),
        appointmentType = DoctorPresModel.AppointmentType(
            receptionTypeId = from.nextSlot?.receptionTypeId ?: 0,
            appointmentType = from.nextSlot?.receptionTypeName?.lowercase() ?: ""
        ),
        isInOrderFlow = true,
        receptionTypes = from.receptionTypes,
        // picks the plural form of "years" for the experience value
        experience = from.experience?.let { experience ->
            (translationInteractor.findTranslationInCache("select.clinic.filter.doctor.experience")
                    + " - $experience " + when {
                // Branch order matters: 11–14 must hit this teen rule before 11 % 10 == 1 picks
                // the singular. Traced: 12 gives age.5, 21 gives age.1, 23 gives age.2 and 25
                // gives age.5; abs keeps negative values in the same groups.
                abs(experience) % 100 in 10..20 ->
                    translationInteractor.findTranslationInCache("doctor.consultations.table.age.5")
                abs(experience) % 10 in 5..9 || abs(experience) % 10 == 0 ->
                    translationInteractor.findTranslationInCache("doctor.consultations.table.age.5")
                abs(experience) % 10 == 1 ->
                    translationInteractor.findTranslationInCache("doctor.consultations.table.age.1")
                abs(experience) % 10 in 2..4 ->
                    translationInteractor.findTranslationInCache("doctor.consultations.table.age.2")
                else -> ""
            })
        }.orEmpty(),
    )

    private fun generateNearestAppointmentDateString(doctor: Doctor): SpannableStringBuilder {
        val spannableString = SpannableStringBuilder()
        // The first character is title-cased with the default locale; an empty translation stays
        // empty.
        val nearestOrder = translationInteractor
            .findTranslationInCache("doctors.nearest.order")
            .takeIf { it.isNotEmpty() }
            ?.replaceFirstChar { char -> if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString() }
            .orEmpty()
        // Plain let, not ?.let, so the null check inside is what keeps formatTo off a missing
        // date.
        val date = doctor.nextSlot?.slotDate.let { slotDate ->
            if (slotDate != null)
                slotDate.formatTo("dd.MM")
            else
                null
        }
        val nearestOrderIn = translationInteractor.findTranslationInCache("doctors.nearest.order.in")
        val time = doctor.nextSlot?.slotTimeFrom.let { slotTimeFrom ->
            if (slotTimeFrom != null)
                slotTimeFrom.formatTo("HH:mm")
            else
                null
        }

        // Without a next slot the text stays empty.
        if (date == null || time == null) return spannableString
        // Parts are joined with single spaces: nearest-order text, date as dd.MM, the in-text,
        // time as HH:mm.
        return spannableString.append(
            "$nearestOrder $date $nearestOrderIn $time"
        )
    }
}
