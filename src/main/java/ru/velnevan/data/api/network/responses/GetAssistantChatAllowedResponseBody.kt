/*
 * Envelope whose data is a single ChatAssistantAllowed value.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ChatAssistantAllowed

class GetAssistantChatAllowedResponseBody : BaseResponse<ChatAssistantAllowed>()
