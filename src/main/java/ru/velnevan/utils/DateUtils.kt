package ru.velnevan.utils

import org.joda.time.ReadablePartial
import org.joda.time.format.DateTimeFormat

/**
 * Formats a Joda LocalDate, LocalTime or LocalDateTime with a DateTimeFormat pattern such as
 * "dd.MM.yyyy" or "HH:mm".
 */
fun ReadablePartial.formatTo(pattern: String): String = DateTimeFormat.forPattern(pattern).print(this)
