/*
 * Declares loading the list of languages from the server.
 */
package ru.velnevan.data.api.network.api.locale

import ru.velnevan.data.api.network.models.Language

interface LocaleDataSource {
    fun loadLanguagesFromServer(): List<Language>
}
