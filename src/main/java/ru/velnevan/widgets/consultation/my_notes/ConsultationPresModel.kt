package ru.velnevan.widgets.consultation.my_notes

import org.joda.time.LocalDate
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.resale.ResalePresModel

/**
 * A booked consultation or laboratory visit. serviceContent is the doctor's name (the lab's
 * address for a lab), serviceTitle the specialization (the lab's name).
 */
class ConsultationPresModel(
    val id: Long,
    val labId: Long?,
    val doctorId: Long,
    val specializationId: Long,
    val status: ConsultationStatus?,
    val statusText: String,
    val typeString: String,
    val slotDate: LocalDate,
    val time: String,
    val serviceContent: String?,
    val servicePhoto: String?,
    val patientName: String,
    val emcPhoto: String?,
    val serviceTitle: String,
    val type: ConsultationType?,
    val isActive: Boolean,
    val isLab: Boolean,
    val doctorFake: Boolean
) : ItemData {
    var onClick: () -> Unit = {}
    var onLaboratoryClick: (Long) -> Unit = {}
    var onDoctorDetails: () -> Unit = {}
    var onCloseBanner: (Long) -> Unit = {}
    var onClickBanner: (ResalePresModel) -> Unit = {}
}
