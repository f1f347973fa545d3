/*
 * Turns a consultations step into flat list rows. An optional description comes first. Then each
 * consultation gets a date row, a name row and a row that shows its specialization and time span.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation

import ru.velnevan.data.api.network.models.TelecheckupConsultationsStepInfo
import ru.velnevan.utils.formatTo

class TelecheckupConsultationsStepInfoToPresModelMapper {

    fun map(from: TelecheckupConsultationsStepInfo): List<ConsultationItemPresModel> = buildList {
        (from.description ?: from.specializationName)?.let { add(ConsultationItemPresModel.Description(it)) }
        from.consultations.orEmpty().forEach {
            add(ConsultationItemPresModel.Date(it.slotDate.formatTo("dd.MM.yyyy")))
            add(ConsultationItemPresModel.Emc(listOfNotNull(it.emc.lastName, it.emc.name, it.emc.middleName).joinToString(" ")))
            add(ConsultationItemPresModel.Consultation(
                it.id,
                it.doctor.fullName ?: it.slotSpecialization.name,
                "${it.slotSpecialization.name}, ${it.slotTimeFrom.formatTo("HH:mm")}–${it.slotTimeTo.formatTo("HH:mm")}"
            ))
        }
    }
}
