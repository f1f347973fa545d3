/*
 * Fetches the list of languages from the server and returns it. It throws a plain Exception when
 * the response reports no success or carries no data.
 */
package ru.velnevan.data.api.network.api.locale

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Language

class LocaleDataSourceImpl(
    private val localeApi: LocaleApi,
) : LocaleDataSource, RetrofitDataSource {

    override fun loadLanguagesFromServer(): List<Language> =
        executeWithResponse { localeApi.getLocale() }.run {
            // The success flag is checked before data, so a failed response throws even if it
            // carries data.
            if (success.not()) throw Exception()
            data ?: throw Exception()
        }
}
