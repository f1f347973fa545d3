/*
 * Request body with the phone number an SMS code is sent to.
 */
package ru.velnevan.data.api.network.requests

data class PostPhoneSendCodeRequestBody(
    val phone: String
)
