package ru.velnevan.domain.managers.formatter

/**
 * Formats a size in bytes for people, as "512 Б", "1,5 КБ", "3,2 МБ".
 */
interface FileSizeFormatterManager {
    fun format(size: Long): String
}
