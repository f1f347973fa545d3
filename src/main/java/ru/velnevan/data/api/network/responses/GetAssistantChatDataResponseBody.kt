/*
 * Envelope whose data is the ChatAssistant of the assistant chat.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ChatAssistant

class GetAssistantChatDataResponseBody : BaseResponse<ChatAssistant>()
