/*
 * Declares sending the push token and the VoIP token, each with the same app id, version and OS
 * type, and each returning a Boolean.
 */
package ru.velnevan.data.api.network.api.firebase

interface FirebaseDataSource {
    fun sendFirebasePushToken(
        token: String,
        appId: String,
        appVersion: Int,
        appTypeOs: String
    ): Boolean
    fun sendFirebaseVoipToken(
        token: String,
        appId: String,
        appVersion: Int,
        appTypeOs: String
    ): Boolean
}
