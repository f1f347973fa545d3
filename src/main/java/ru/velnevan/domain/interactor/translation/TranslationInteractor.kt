package ru.velnevan.domain.interactor.translation

import kotlinx.coroutines.flow.Flow

/**
 * Texts of the interface by key, loaded from the server for a locale.
 */
interface TranslationInteractor {
    fun getTranslationsFromServer(locale: String): Flow<Boolean>
    fun findTranslationInCache(key: String): String
    fun clearCache()
}
