package ru.velnevan.app.ui.date_picker

import java.io.Serializable
import org.joda.time.LocalDate

/**
 * The range a date may be picked from, and the date shown first (the maximum when null).
 */
class DatePicker(
    val minimumDate: LocalDate,
    val maximumDate: LocalDate,
    val selectedDate: LocalDate?
) : Serializable
