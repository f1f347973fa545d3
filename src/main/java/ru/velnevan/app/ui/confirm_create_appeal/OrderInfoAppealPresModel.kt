package ru.velnevan.app.ui.confirm_create_appeal

class OrderInfoAppealPresModel(
    val patient: PatientPresModel,
    val doctor: DoctorPresModel,
    val clinic: ClinicPresModel,
    val payInfo: PayInfoPresModel
)

class PatientPresModel(val photo: String?, val name: String?, val relationShip: String?)

/**
 * doctor may be empty when the request is for any doctor of the specialization.
 */
class DoctorPresModel(val doctor: String?, val specialization: String?, val additionalInfo: String?)

class ClinicPresModel(val icon: String?, val name: String?, val address: String?)

class PayInfoPresModel(val priceFormat: String?, val receptionType: String?)
