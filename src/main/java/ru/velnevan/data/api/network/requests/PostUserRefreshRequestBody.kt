/*
 * Request body carrying the token for the user refresh call.
 */
package ru.velnevan.data.api.network.requests

data class PostUserRefreshRequestBody(
    val token: String
)
