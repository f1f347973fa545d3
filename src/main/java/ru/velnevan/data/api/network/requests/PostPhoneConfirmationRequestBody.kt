/*
 * Request body confirming a phone number with the SMS code it received.
 */
package ru.velnevan.data.api.network.requests

data class PostPhoneConfirmationRequestBody(
    val phone: String,
    val smsCode: String
)
