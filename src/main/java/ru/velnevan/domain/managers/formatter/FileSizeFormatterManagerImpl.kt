/*
 * Divides the size by 1024 until it is below 1024 or reaches gigabytes, then prints it with its
 * unit.
 */
package ru.velnevan.domain.managers.formatter

import java.util.Locale

class FileSizeFormatterManagerImpl : FileSizeFormatterManager {

    override fun format(size: Long): String {
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < UNITS.lastIndex) {
            value /= 1024
            unit++
        }
        // Bytes stay whole; other units get one decimal with a Russian comma, so 1536 gives "1,5
        // КБ".
        return if (unit == 0) "$size ${UNITS[0]}"
        else String.format(Locale("ru"), "%.1f %s", value, UNITS[unit])
    }

    private companion object {
        val UNITS = listOf("Б", "КБ", "МБ", "ГБ")
    }
}
