/*
 * Request body carrying a list of notification ids.
 */
package ru.velnevan.data.api.network.requests

data class PostUserNotificationsRequestBody(
    val ids: List<Long>
)
