/*
 * Request body registering a push token with device id, version code and OS.
 */
package ru.velnevan.data.api.network.requests

data class PostFirebaseTokenRequestBody(
    val token: String,
    val id: String,
    val versionCode: Int,
    val os: String
)
