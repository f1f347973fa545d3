package ru.velnevan.app.ui.clinic_filter

/**
 * Each filter as shown, with its default (the hint shown while the filter is unset).
 */
class ClinicFilterPresModel(
    val isNearest: Boolean,
    val defaultPrice: String,
    val price: String,
    val defaultAppointmentDate: String,
    val appointmentDate: String,
    val defaultAppointmentTime: String,
    val appointmentTime: String,
    val defaultExperience: String,
    val experience: String,
    val defaultCategory: String,
    val category: String,
    val defaultDegree: String,
    val degree: String
)
