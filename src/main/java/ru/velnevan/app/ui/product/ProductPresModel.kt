package ru.velnevan.app.ui.product

import ru.velnevan.widgets.product.doctor.ProductDoctorPresModel
import ru.velnevan.widgets.specialist.SpecialistPresModel
import ru.velnevan.widgets.tree_title.ThreeTitlePresModel

/**
 * A bought product: description is its name, the dates are its period as shown.
 */
class ProductPresModel(
    val imageUrl: String?,
    val description: String?,
    val price: String?,
    val services: List<ThreeTitlePresModel>,
    val allowedSpecializations: List<SpecialistPresModel>,
    val allowedDoctors: List<ProductDoctorPresModel>,
    val purchaseDateTime: String,
    val expireDateTime: String
)
