/*
 * Retrofit calls for signing in by phone and for confirming a phone. postPhoneAuth and
 * postPhoneSendCode each return a typed response body. postPhoneConfirmation returns an empty body
 * type, so its result carries no data model. All three are POSTs whose parameters go only in the
 * request body, never in the path.
 */
package ru.velnevan.data.api.network.api.phone

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import ru.velnevan.data.api.network.requests.PostPhoneAuthRequestBody
import ru.velnevan.data.api.network.requests.PostPhoneConfirmationRequestBody
import ru.velnevan.data.api.network.requests.PostPhoneSendCodeRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.PostPhoneAuthResponseBody
import ru.velnevan.data.api.network.responses.PostPhoneSendCodeResponseBody

interface PhoneApi {

    @POST("phone/auth")
    fun postPhoneAuth(@Body body: PostPhoneAuthRequestBody): Call<PostPhoneAuthResponseBody>

    @POST("phone/send-code")
    fun postPhoneSendCode(
        @Body body: PostPhoneSendCodeRequestBody
    ): Call<PostPhoneSendCodeResponseBody>

    @POST("phone/confirmation")
    fun postPhoneConfirmation(
        @Body body: PostPhoneConfirmationRequestBody
    ): Call<EmptyResponseBody>
}
