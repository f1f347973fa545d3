/*
 * Request body registering a VoIP push token with device id, version code and OS.
 */
package ru.velnevan.data.api.network.requests

data class PostFirebaseSetTokenVoipRequestBody(
    val token: String,
    val id: String,
    val versionCode: Int,
    val os: String
)
