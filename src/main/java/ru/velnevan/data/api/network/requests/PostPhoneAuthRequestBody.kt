package ru.velnevan.data.api.network.requests

/**
 * Without codeSMS the server sends an SMS code to the phone; with it the code is checked.
 */
data class PostPhoneAuthRequestBody(
    val phone: String,
    val isSMSConfirm: Boolean? = null,
    val codeSMS: String? = null,
    val newsletterStatus: Boolean? = null
)
