/*
 * Request body for signing in with a login and a password.
 */
package ru.velnevan.data.api.network.requests

data class PostAuthRequestBody(
    val login: String,
    val password: String
)
