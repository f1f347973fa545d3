/*
 * Sends the device's push and VoIP tokens to the backend through FirebaseApi. Both methods build a
 * request body from the same four arguments, run it through executeWithResponse and return the
 * Boolean from checkForSuccess. They differ only in endpoint and request type.
 */
package ru.velnevan.data.api.network.api.firebase

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.requests.PostFirebaseSetTokenVoipRequestBody
import ru.velnevan.data.api.network.requests.PostFirebaseTokenRequestBody

class FirebaseDataSourceImpl(
    private val firebaseApi: FirebaseApi
) : FirebaseDataSource, RetrofitDataSource {

    override fun sendFirebasePushToken(
        token: String,
        appId: String,
        appVersion: Int,
        appTypeOs: String
    ): Boolean {
        val response = executeWithResponse {
            // appId is sent as the body's id field, appVersion as versionCode and appTypeOs as os.
            firebaseApi.postFirebaseToken(
                PostFirebaseTokenRequestBody(
                    token = token,
                    id = appId,
                    versionCode = appVersion,
                    os = appTypeOs
                )
            )
        }

        return checkForSuccess(response)
    }

    override fun sendFirebaseVoipToken(
        token: String,
        appId: String,
        appVersion: Int,
        appTypeOs: String
    ): Boolean {
        // This call goes to its own endpoint with its own body type, so sending the VoIP token is
        // a separate call from sending the push token above.
        val response = executeWithResponse {
            firebaseApi.postFirebaseSetTokenVoip(
                PostFirebaseSetTokenVoipRequestBody(
                    token = token, id = appId, versionCode = appVersion, os = appTypeOs
                )
            )
        }

        return checkForSuccess(response)
    }
}
