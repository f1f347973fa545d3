/*
 * Binds the shared Joda read and write path to LocalDate. Both the output pattern and the input
 * patterns come from whoever builds the adapter.
 */
package ru.velnevan.data.api.network.adapters

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormatter

class JodaLocalDateGsonTypeAdapter(
    outPattern: String,
    inPatterns: List<String>
) : JodaGsonTypeAdapter<LocalDate>(outPattern, inPatterns) {

    override fun print(formatter: DateTimeFormatter, value: LocalDate): String =
        formatter.print(value)

    /**
     * Text that fails this pattern throws IllegalArgumentException, so read moves on to the next
     * pattern.
     */
    override fun parse(formatter: DateTimeFormatter, text: String): LocalDate =
        formatter.parseLocalDate(text)
}
