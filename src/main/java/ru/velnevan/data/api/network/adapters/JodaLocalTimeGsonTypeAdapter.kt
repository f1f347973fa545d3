/*
 * Fixes the shared Joda path to LocalTime with built-in patterns, so this adapter, unlike the date
 * adapters, takes no constructor arguments.
 */
package ru.velnevan.data.api.network.adapters

import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormatter

/**
 * Times travel as "HH:mm"; "HH:mm:ss" is read too.
 */
class JodaLocalTimeGsonTypeAdapter : JodaGsonTypeAdapter<LocalTime>(
    "HH:mm",
    listOf("HH:mm:ss", "HH:mm")
) {

    override fun print(formatter: DateTimeFormatter, value: LocalTime): String =
        formatter.print(value)

    /**
     * "09:05:30" matches the first pattern, while "09:05" fails it and falls back to "HH:mm";
     * either value is written back as "09:05".
     */
    override fun parse(formatter: DateTimeFormatter, text: String): LocalTime =
        formatter.parseLocalTime(text)
}
