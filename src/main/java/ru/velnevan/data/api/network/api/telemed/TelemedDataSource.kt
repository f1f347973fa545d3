/*
 * Declares joining a consultation's room by id and posting bye to a URL.
 */
package ru.velnevan.data.api.network.api.telemed

import ru.velnevan.data.api.network.models.RoomInfo

interface TelemedDataSource {
    fun telemedJoin(consultationId: Long): RoomInfo
    fun telemedBye(url: String): Boolean
}
