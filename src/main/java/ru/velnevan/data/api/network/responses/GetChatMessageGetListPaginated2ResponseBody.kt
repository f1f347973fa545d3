/*
 * Envelope whose data is one page of ChatInfo items.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ChatInfo

class GetChatMessageGetListPaginated2ResponseBody : BaseResponse<List<ChatInfo>>()
