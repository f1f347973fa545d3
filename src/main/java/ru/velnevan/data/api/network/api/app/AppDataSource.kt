/*
 * Declares one synchronous call that returns AuthData directly rather than a Call.
 */
package ru.velnevan.data.api.network.api.app

import ru.velnevan.data.api.network.models.AuthData

interface AppDataSource {
    fun authorizeApplication(): AuthData
}
