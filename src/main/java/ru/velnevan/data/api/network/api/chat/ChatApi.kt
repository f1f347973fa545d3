/*
 * Declares the chat endpoints. They read paginated message history, get a chat token and send a
 * photo message.
 */
package ru.velnevan.data.api.network.api.chat

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.velnevan.data.api.network.requests.PostChatMessagePhotoRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetChatMessageGetListPaginated2ResponseBody
import ru.velnevan.data.api.network.responses.GetChatTokenResponseBody

interface ChatApi {

    @GET("chat/message/get-list-paginated2")
    fun getChatMessageGetListPaginated2(
        @Query("chatId") chatId: Long,
        @Query("active") active: Boolean,
        @Query("messageIdFrom") messageIdFrom: String?,
        @Query("limit") limit: Int
    ): Call<GetChatMessageGetListPaginated2ResponseBody>

    /**
     * chatId is sent as a query parameter, never in the path.
     */
    @GET("chat/token")
    fun getChatToken(@Query("chatId") chatId: Long): Call<GetChatTokenResponseBody>

    /**
     * The photo travels in the JSON body, and the reply is EmptyResponseBody.
     */
    @POST("chat/message/photo")
    fun postChatMessagePhoto(@Body body: PostChatMessagePhotoRequestBody): Call<EmptyResponseBody>
}
