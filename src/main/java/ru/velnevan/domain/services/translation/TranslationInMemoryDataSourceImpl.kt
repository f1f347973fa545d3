/*
 * Keeps translations in a concurrent map so threads can read and write together; saveAll merges,
 * overwriting keys already present.
 */
package ru.velnevan.domain.services.translation

import java.util.concurrent.ConcurrentHashMap

class TranslationInMemoryDataSourceImpl : TranslationInMemoryDataSource {

    private val translations = ConcurrentHashMap<String, String>()

    override fun saveAll(map: Map<String, String>) {
        translations.putAll(map)
    }

    override fun find(key: String): String? = translations[key]

    override fun clear() {
        translations.clear()
    }
}
