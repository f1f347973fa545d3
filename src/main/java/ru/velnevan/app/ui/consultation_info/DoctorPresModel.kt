/*
 * Doctor header of the info popup, copied from ConsultationPresModel.Doctor without the favourite
 * flag.
 */
package ru.velnevan.app.ui.consultation_info

class DoctorPresModel(
    val avatar: String?,
    val name: String,
    val specializationAndExp: String
)
