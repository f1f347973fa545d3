/*
 * Request body carrying the new email address of the user.
 */
package ru.velnevan.data.api.network.requests

data class PostChangeEmailRequestBody(
    val email: String
)
