/*
 * Display data for one specialization; name and description are non-null, with blanks in place of
 * missing values.
 */
package ru.velnevan.app.ui.specialization_details

import ru.velnevan.widgets.base.WidgetItem

class SpecializationDetailsPresModel(
    val icon: String?,
    val name: String,
    val description: String,
    val appointmentTypes: List<WidgetItem>
)
