package ru.velnevan.widgets.doctor

import ru.velnevan.data.api.network.models.ReceptionType
import ru.velnevan.widgets.base.ItemData

/**
 * A doctor of a search with the nearest appointment. Constructors take the mapper's names
 * (doctorId, specializationId, receptionTypeId); the screens read them as id. isInOrderFlow shows
 * the button that goes on to choosing a slot.
 */
class DoctorPresModel(
    doctorId: Long,
    val photo: String?,
    val name: String,
    val specialization: Specialization?,
    val rating: Float?,
    var isFavorite: Boolean,
    val appointmentDate: CharSequence,
    val price: String,
    val appointmentType: AppointmentType?,
    val isInOrderFlow: Boolean,
    val receptionTypes: List<ReceptionType>?,
    val experience: String
) : ItemData {

    val id = doctorId

    var onLike: (Long, Boolean) -> Unit = { _, _ -> }
        private set
    var onDoctor: (DoctorPresModel) -> Unit = {}
        private set
    var onSelectSlot: (DoctorPresModel) -> Unit = {}
        private set

    fun setOnLikeClicked(action: (Long, Boolean) -> Unit) {
        onLike = action
    }

    fun setOnDoctorClicked(action: (DoctorPresModel) -> Unit) {
        onDoctor = action
    }

    fun setOnSelectSlotClicked(action: (DoctorPresModel) -> Unit) {
        onSelectSlot = action
    }

    class Specialization(specializationId: Long, specializationName: String) {
        val id = specializationId
        val name = specializationName
    }

    /**
     * The kind of the nearest appointment (online, in a clinic, ...).
     */
    class AppointmentType(receptionTypeId: Long, appointmentType: String) {
        val id = receptionTypeId
        val name = appointmentType
    }
}
