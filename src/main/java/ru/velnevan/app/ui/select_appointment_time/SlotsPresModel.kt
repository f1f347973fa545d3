package ru.velnevan.app.ui.select_appointment_time

import ru.velnevan.widgets.appointment_time.SlotPresModel

/**
 * The free slots of the chosen day and the line about how long a consultation lasts.
 */
class SlotsPresModel(
    val slotsLengthText: String,
    val slots: List<SlotPresModel>
)
