/*
 * Turns a list of consultations into presentation models for the planned-consultations list, one
 * model per consultation in input order. For each consultation it takes the name, icon and title
 * either from the laboratory, when one is set, or from the doctor and specialization. Status and
 * type captions are looked up in the translation cache by consultation type and status. The
 * patient is labelled with the medcard's relationship name or with surname plus initials. The
 * translation interactor is injected lazily through Koin, so Koin must be started before the first
 * model is built.
 */
package ru.velnevan.app.ui.main.my_notes.planned_screen

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.formatTo
import ru.velnevan.widgets.consultation.my_notes.ConsultationPresModel

class PlannedConsultationToPresModelMapper : KoinComponent {

    private val translationInteractor: TranslationInteractor by inject()

    /**
     * Without a medcard (the records tab), every patient is shown by surname and initials.
     */
    fun map(
        from: List<Consultation>,
        medcard: Medcard? = null
    ): List<ConsultationPresModel> {
        // Keeps input order; an empty list gives an empty list.
        return from.map { consultation ->
            createConsultation(consultation, medcard)
        }
    }

    /**
     * Создаем модель консультации.
     */
    private fun createConsultation(
        consultation: Consultation,
        medcard: Medcard?,
    ): ConsultationPresModel {
        // A fake doctor shows the slot's specialization name as the name and gets no photo.
        var name: String? = if (consultation.doctorFake) consultation.slotSpecialization.name else consultation.doctor.fullName
        var iconUrl = if (consultation.doctorFake) null else consultation.doctor.photo

        val isLaboratory = consultation.laboratory != null
        var time = ""
        var titleName = ""
        // The laboratory's address, icon and name override the doctor values; time stays empty, so
        // laboratory rows show no time.
        if (isLaboratory) {
            name = consultation.laboratory?.address
            iconUrl = consultation.laboratory?.icon
            titleName = consultation.laboratory?.name ?: ""
        } else {
            time = consultation.slotTimeFrom.formatTo("HH:mm")
            // For a fake doctor the title stays empty, since the specialization name is already
            // used as the name.
            if (!consultation.doctorFake) titleName = consultation.slotSpecialization.name
        }

        // Laboratory orders have their own status captions, with a default for any other status;
        // for the other types, statuses not listed give an empty caption.
        val statusText = when (consultation.type) {
            ConsultationType.LABORATORY -> when (consultation.status) {
                ConsultationStatus.ANALYZES_AWAITING -> translationInteractor.findTranslationInCache("order.list.event.status.awaiting")
                ConsultationStatus.ANALYZES_PLACED -> translationInteractor.findTranslationInCache("order.list.event.status.placed")
                else -> translationInteractor.findTranslationInCache("consultation.type.online.description.processed")
            }

            else -> when (consultation.status) {
                ConsultationStatus.BMM_CREATE -> translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.create")
                ConsultationStatus.BMM_OPEN -> translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.open")
                ConsultationStatus.BMM_CLOSE -> translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.close")
                ConsultationStatus.BMM_CANCELED -> translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.canceled")
                else -> ""
            }
        }

        // Only the WAITING and CONNECTED statuses mark a consultation as active.
        val isActive = consultation.status == ConsultationStatus.WAITING ||
            consultation.status == ConsultationStatus.CONNECTED

        // CONSULTATION and DUTY_CONSULTATION share one caption key; any other type gets the
        // literal text "unknown".
        var typeName = when (consultation.type) {
            ConsultationType.LABORATORY -> {
                translationInteractor.findTranslationInCache("order.type.laboratory.title")
            }

            ConsultationType.CONSULTATION -> {
                translationInteractor.findTranslationInCache("main.consultation.type.online")
            }

            ConsultationType.DUTY_CONSULTATION -> {
                translationInteractor.findTranslationInCache("main.consultation.type.online")
            }

            ConsultationType.CLINIC -> {
                translationInteractor.findTranslationInCache("main.consultation.type.clinic")
            }

            else -> {
                "unknown"
            }
        }
        // Upper-cases only the first character, e.g. "online" becomes "Online".
        typeName = typeName.replaceFirstChar { it.uppercase() }

        // The relationship name is used only when the given medcard is the consultation's own.
        // Otherwise, e.g. lastName "Ivanov", name "Petr", middleName "Sergeevich" gives "Ivanov
        // P.S."; with both names empty it is just "Ivanov".
        val emcLastname = if (medcard != null && medcard.id == consultation.emc.id) medcard.relationship.name else {
            with(consultation.emc) {
                lastName + (if (this.name.isNullOrEmpty().not()) " ${this.name!![0]}." else "") +
                    (if (middleName.isNullOrEmpty().not()) middleName!![0] + "." else "")
            }
        }
        // Produces "<translated label>: <patient>", e.g. "Patient: Ivanov P.S.".
        var patient = translationInteractor.findTranslationInCache("my.orders.patient")
        patient = "$patient: $emcLastname"

        // Arguments are positional, so their order must match the ConsultationPresModel
        // constructor.
        return ConsultationPresModel(
            consultation.id,
            consultation.laboratory?.id,
            consultation.doctor.id,
            consultation.slotSpecialization.id,
            consultation.status,
            statusText,
            typeName,
            consultation.slotDate,
            time,
            name,
            iconUrl,
            patient,
            consultation.emc.photo,
            titleName,
            consultation.type,
            isActive,
            isLaboratory,
            consultation.doctorFake,
        )
    }

}
