/*
 * Declares loading the translations for a locale as a string-to-string map.
 */
package ru.velnevan.data.api.network.api.translations

interface TranslationsDataSource {
    fun loadTranslationsFromServer(locale: String): Map<String, String>
}
