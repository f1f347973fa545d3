package ru.velnevan.data.api.network.requests

/**
 * data is the file content in Base64.
 */
data class PostChatMessagePhotoRequestBody(
    val uniqueId: String?,
    val chatId: Long,
    val data: String?,
    val fileName: String?,
    val mime: String?
)
