package ru.velnevan.domain.services.translation

/**
 * The loaded translations, key to text, kept in memory.
 */
interface TranslationInMemoryDataSource {
    fun saveAll(map: Map<String, String>)
    fun find(key: String): String?
    fun clear()
}
