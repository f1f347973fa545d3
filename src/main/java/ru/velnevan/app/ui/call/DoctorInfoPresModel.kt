package ru.velnevan.app.ui.call

/**
 * What the call screen shows of the doctor: photo, specialization and name.
 */
class DoctorInfoPresModel(
    val avatar: String?,
    val specialization: String,
    val name: String
)
