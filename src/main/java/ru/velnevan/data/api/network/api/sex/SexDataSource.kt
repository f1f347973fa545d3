/*
 * Declares loading the gender list from the server.
 */
package ru.velnevan.data.api.network.api.sex

import ru.velnevan.data.api.network.models.Gender

interface SexDataSource {
    fun loadGenderFromServer(): List<Gender>
}
