package ru.velnevan.app.ui.doctor

import ru.velnevan.widgets.base.WidgetItem

/**
 * The doctor's card; appointments are the ways to book, empty when booking is hidden.
 */
class DoctorPresModel(
    val photo: String?,
    val name: String,
    val specialization: String,
    val experience: String,
    val description: String,
    val isFavorite: Boolean,
    val reviewsCount: Int,
    val appointments: List<WidgetItem>
)
