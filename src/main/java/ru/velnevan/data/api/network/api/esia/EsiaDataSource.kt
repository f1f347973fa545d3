/*
 * Declares loading EsiaData directly, with no arguments.
 */
package ru.velnevan.data.api.network.api.esia

import ru.velnevan.data.api.network.models.EsiaData

interface EsiaDataSource {
    fun loadEndpoint(): EsiaData
}
