/*
 * Lists the assistant endpoints as Retrofit calls. Three GETs read the chat permission, the chat
 * data and the help content. Two POSTs send bodies about a doctor request. Each method only builds
 * a Call, and nothing is executed here.
 */
package ru.velnevan.data.api.network.api.assistant

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import ru.velnevan.data.api.network.requests.PostAssistantConfirmationRequestDoctorRequestBody
import ru.velnevan.data.api.network.requests.PostAssistantCreateRequestDoctorRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetAssistantChatAllowedResponseBody
import ru.velnevan.data.api.network.responses.GetAssistantChatDataResponseBody
import ru.velnevan.data.api.network.responses.GetAssistantHelpResponseBody
import ru.velnevan.data.api.network.responses.PostAssistantConfirmationRequestDoctorResponseBody

interface AssistantApi {

    /**
     * Paths are fixed strings, and no method in this interface takes path or query parameters.
     */
    @GET("assistant/chat-allowed")
    fun getAssistantChatAllowed(): Call<GetAssistantChatAllowedResponseBody>

    @GET("assistant/chat-data")
    fun getAssistantChatData(): Call<GetAssistantChatDataResponseBody>

    /**
     * This POST returns a typed body, so the confirmation step yields data.
     */
    @POST("assistant/confirmation-request-doctor")
    fun postAssistantConfirmationRequestDoctor(
        @Body body: PostAssistantConfirmationRequestDoctorRequestBody
    ): Call<PostAssistantConfirmationRequestDoctorResponseBody>

    /**
     * This reply is EmptyResponseBody, unlike the confirmation POST, so creation returns no
     * payload.
     */
    @POST("assistant/create-request-doctor")
    fun postAssistantCreateRequestDoctor(
        @Body body: PostAssistantCreateRequestDoctorRequestBody
    ): Call<EmptyResponseBody>

    /**
     * A plain GET with no parameters that reads help content.
     */
    @GET("assistant/help")
    fun getAssistantHelp(): Call<GetAssistantHelpResponseBody>
}
