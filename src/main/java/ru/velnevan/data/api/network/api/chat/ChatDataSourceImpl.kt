/*
 * Loads chat history pages and chat tokens, and sends file messages through chatApi. The loading
 * calls throw a bare Exception on an unsuccessful reply or missing data, while sending returns a
 * Boolean from checkForSuccess.
 */
package ru.velnevan.data.api.network.api.chat

import java.net.URLConnection
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.ChatInfo
import ru.velnevan.data.api.network.models.ChatToken
import ru.velnevan.data.api.network.models.SendingMessage
import ru.velnevan.data.api.network.requests.PostChatMessagePhotoRequestBody
import ru.velnevan.utils.toEncodeBase64

@Suppress("CheckResult")
class ChatDataSourceImpl(
	private val chatApi: ChatApi
) : ChatDataSource, RetrofitDataSource {

	override fun loadHistory(
		chatId: Long,
		active: Boolean,
		messageIdFrom: String?,
		limit: Int
	): List<ChatInfo> {
		return executeWithResponse {
			// messageIdFrom may be null; it and limit go straight into the paginated request.
			chatApi.getChatMessageGetListPaginated2(chatId, active, messageIdFrom, limit)
		}.apply {
			if (!success) throw Exception()
		}.data ?: throw Exception()
	}

	override fun loadChatToken(chatId: Long): ChatToken {
		return executeWithResponse {
			chatApi.getChatToken(chatId)
		}.apply {
			if (!success) throw Exception()
		}.data ?: throw Exception()
	}

	override fun sendFileMessage(chatId: Long, message: SendingMessage): Boolean {
		return checkForSuccess(
			executeWithResponse {
				chatApi.postChatMessagePhoto(
					PostChatMessagePhotoRequestBody(
						uniqueId = message.uniqueId,
						chatId = chatId,
						data = message.data.file?.toEncodeBase64(),
						fileName = message.data.file?.name,
						mime = message.data.file?.let { URLConnection.guessContentTypeFromName(it.name) }
					)
				)
			}
		)
	}
}
