/*
 * Entry points for push payloads and server events; both accept null values.
 */
package ru.velnevan.app.managers.push

import ru.velnevan.data.api.network.models.Push
import ru.velnevan.data.api.network.models.ServerEvent

interface PushMessagesManager {
    fun resolve(push: Push?)
    fun incoming(event: ServerEvent.Event?)
}
