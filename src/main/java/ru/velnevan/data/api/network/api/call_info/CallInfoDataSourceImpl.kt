/*
 * Fetches call card details by id and returns a non-null CallPartner, throwing a bare Exception
 * when the reply is unsuccessful or has no data.
 */
package ru.velnevan.data.api.network.api.call_info

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.CallPartner

class CallInfoDataSourceImpl(
	private val callInfoApi: CallInfoApi
) : CallInfoDataSource, RetrofitDataSource {

	override fun loadCallCardInfo(callCardId: Long): CallPartner {
		return executeWithResponse {
			callInfoApi.getCallCardInfo(callCardId)
		}.apply {
			if (!success) throw Exception()
		}.data ?: throw Exception()
	}
}
