/*
 * Binds the shared Joda read and write path to LocalDateTime, with the caller choosing the output
 * pattern and the input patterns.
 */
package ru.velnevan.data.api.network.adapters

import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormatter

class JodaLocalDateTimeGsonTypeAdapter(
    outPattern: String,
    inPatterns: List<String>
) : JodaGsonTypeAdapter<LocalDateTime>(outPattern, inPatterns) {

    override fun print(formatter: DateTimeFormatter, value: LocalDateTime): String =
        formatter.print(value)

    /**
     * A mismatch throws IllegalArgumentException, and the base class then tries the next input
     * pattern.
     */
    override fun parse(formatter: DateTimeFormatter, text: String): LocalDateTime =
        formatter.parseLocalDateTime(text)
}
