/*
 * Wraps a nested Data with a nullable code string in BaseResponse.
 */
package ru.velnevan.data.api.network.responses

class PostPhoneSendCodeResponseBody(
    data: Data
) : BaseResponse<PostPhoneSendCodeResponseBody.Data>(data) {
    data class Data(
        val code: String?
    )
}
