package ru.velnevan.widgets.doctor.review

import ru.velnevan.widgets.base.ItemData

/**
 * A patient's review of a doctor; subtitle is the date and the mark.
 */
class DoctorReviewPresModel(
    val name: String,
    val subtitle: String,
    val text: String
) : ItemData
