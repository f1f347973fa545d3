package ru.velnevan.domain.interactor.locale

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Language

/**
 * The languages the server has translations for.
 */
interface LocaleInteractor {
    fun getLanguages(): Flow<List<Language>>
}
