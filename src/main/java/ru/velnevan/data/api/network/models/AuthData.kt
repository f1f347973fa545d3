package ru.velnevan.data.api.network.models

/**
 * Tokens given at login: the access token for requests and the token to renew it.
 */
data class AuthData(
    val accessToken: String? = null,
    val refreshToken: String? = null
)
