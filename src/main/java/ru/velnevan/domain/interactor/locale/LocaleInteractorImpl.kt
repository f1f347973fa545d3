/*
 * Emits the server's language list from LocaleDataSource in a cold flow. Each collection requests
 * it again, and nothing is cached here.
 */
package ru.velnevan.domain.interactor.locale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.locale.LocaleDataSource
import ru.velnevan.data.api.network.models.Language

class LocaleInteractorImpl(
    private val localeDataSource: LocaleDataSource
) : LocaleInteractor {

    override fun getLanguages(): Flow<List<Language>> = flow {
        emit(localeDataSource.loadLanguagesFromServer())
    }
}
