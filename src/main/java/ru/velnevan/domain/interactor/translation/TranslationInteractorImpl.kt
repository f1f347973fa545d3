/*
 * Loads the translations for a locale from the server into an in-memory store, then answers key
 * lookups from that store. A reload replaces the whole store, so keys missing from the new
 * response are gone afterwards. When a key is not in the store, a fixed set of support, crash, VPN
 * and call keys get built-in Russian texts, and any other key comes back as the key itself.
 */
package ru.velnevan.domain.interactor.translation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.translations.TranslationsDataSource
import ru.velnevan.domain.services.translation.TranslationInMemoryDataSource

/**
 * Интерактор для получения доступных переводов с сервера
 */

private const val SUPPORT_CONTACT = "support.contact"
private const val SUPPORT_MAIL_CONTACT = "support.mail.contact"
private const val SUPPORT_MAIL_CANCEL = "support.mail.cancel"
private const val SUPPORT_ERROR_MESSAGE = "support.error.message"
private const val SUPPORT_CANCEL = "support.cancel"

private const val CALL_PRESS_BACK = "call.press.back"

private const val CRASH_TITLE = "crash.title"
private const val CRASH_DESCRIPTION = "crash.description"
private const val CRASH_BUTTON_TEXT = "crash.button.text"

private const val VPN_TITLE = "vpn.title"
private const val VPN_DESCRIPTION = "vpn.description"
private const val VPN_REFRESH = "vpn.refresh"
private const val VPN_REPORT_BAG = "vpn.report.bag"

class TranslationInteractorImpl(
    private val translationsDataSource: TranslationsDataSource,
    private val translationInMemoryDataSource: TranslationInMemoryDataSource
) : TranslationInteractor {

    override fun getTranslationsFromServer(locale: String): Flow<Boolean> = flow {
        val response = translationsDataSource.loadTranslationsFromServer(locale)
        // The store is cleared only after the load returns, so a failing load leaves the old
        // entries in place. Clearing before saving makes the store hold exactly this response.
        translationInMemoryDataSource.clear()
        translationInMemoryDataSource.saveAll(map = response)
        // An empty response emits false and still leaves the store empty.
        emit(response.isNotEmpty())
    }

    override fun findTranslationInCache(key: String): String {
        val translation = translationInMemoryDataSource.find(key)
        // Example: with an empty store, "vpn.refresh" gives "Попробовать еще раз" and "foo.bar"
        // gives "foo.bar".
        return translation ?: checkKey(key)
    }

    override fun clearCache() {
        translationInMemoryDataSource.clear()
    }

    private fun checkKey(key: String): String {
        return when (key) {
            SUPPORT_CONTACT -> "Связаться со службой поддержки"
            SUPPORT_CANCEL -> "Отмена"
            SUPPORT_MAIL_CONTACT -> "Связаться со службой поддержки"
            SUPPORT_MAIL_CANCEL -> "Отмена"
            SUPPORT_ERROR_MESSAGE -> "Приложение для отправки электронной почты не найдено"
            CRASH_TITLE -> "Ой! Что-то пошло не так."
            CRASH_DESCRIPTION -> "Просим прощения за неудобство. Мы фиксируем все неисправности, постараемся исправить как можно скорее."
            CRASH_BUTTON_TEXT -> "Перезапустить Приложение"
            VPN_TITLE -> "Что-то пошло не так"
            VPN_DESCRIPTION -> "Просим прощения за неудобство. Мы фиксируем все неисправности и работаем над их устранением."
            VPN_REFRESH -> "Попробовать еще раз"
            VPN_REPORT_BAG -> "Сообщить о проблеме"
            CALL_PRESS_BACK -> "Нажатие вернет вас к звонку"
            else -> key
        }
    }
}
