/*
 * Fetches the server's string map of translations for a locale, and throws a plain Exception when
 * the result is unsuccessful or has no map.
 */
package ru.velnevan.data.api.network.api.translations

import ru.velnevan.data.api.network.RetrofitDataSource

class TranslationsDataSourceImpl(
    private val translationsApi: TranslationsApi
) : TranslationsDataSource,
    RetrofitDataSource {
    override fun loadTranslationsFromServer(locale: String): Map<String, String> {
        val result = executeWithResponse { translationsApi.getTranslations(locale) }
        if (!result.success) throw Exception()
        return result.data ?: throw Exception()
    }
}
