/*
 * Declares reading the communication methods and creating one for an order.
 */
package ru.velnevan.data.api.network.api.communication

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import ru.velnevan.data.api.network.requests.PostCommunicationMethodsCreateRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetCommunicationMethodsResponseBody

interface CommunicationApi {

    /**
     * A parameterless GET for the list of methods.
     */
    @GET("communication-methods")
    fun getCommunicationMethods(): Call<GetCommunicationMethodsResponseBody>

    /**
     * The creation data goes in the body, and the reply is EmptyResponseBody.
     */
    @POST("communication-methods/create")
    fun postCommunicationMethodsCreate(
        @Body body: PostCommunicationMethodsCreateRequestBody
    ): Call<EmptyResponseBody>
}
