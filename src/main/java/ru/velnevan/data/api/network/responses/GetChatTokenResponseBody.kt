/*
 * Envelope whose data is the ChatToken for the chat.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ChatToken

class GetChatTokenResponseBody : BaseResponse<ChatToken>()
