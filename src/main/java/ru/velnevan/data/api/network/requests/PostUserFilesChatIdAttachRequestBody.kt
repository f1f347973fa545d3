/*
 * Request body with the ids of the user's files to attach to a chat.
 */
package ru.velnevan.data.api.network.requests

data class PostUserFilesChatIdAttachRequestBody(
    val filesIds: List<Long>
)
