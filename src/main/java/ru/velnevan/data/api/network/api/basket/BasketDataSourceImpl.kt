/*
 * Sends basket requests through basketApi and unwraps each reply. The calls that return an object
 * throw a bare Exception when the reply is unsuccessful or has no data, so callers get either a
 * non-null model or an exception. clearBasket instead returns a Boolean from checkForSuccess.
 */
package ru.velnevan.data.api.network.api.basket

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.BasketInfo
import ru.velnevan.data.api.network.models.CreateOrder
import ru.velnevan.data.api.network.requests.PostBasketAddDutySlotRequestBody
import ru.velnevan.data.api.network.requests.PostBasketAddSlotRequestBody

class BasketDataSourceImpl(
	private val basketApi: BasketApi
) : BasketDataSource, RetrofitDataSource {

	override fun addSlotAndSpecializationToBasket(
		slotId: Long,
		specializationId: Long,
		appointmentTypeId: Long
	): BasketInfo {
		return executeWithResponse {
			basketApi.postBasketAddSlot(
				PostBasketAddSlotRequestBody(slotId, specializationId, appointmentTypeId)
			)
		}.apply {
			// The success check runs before the null check, so a failed reply throws even when it
			// carries data.
			if (!success) throw Exception()
		}.data ?: throw Exception()
	}

	/**
	 * A null medcardId is passed unchanged into the request body.
	 */
	override fun addDutySlotToBasket(medcardId: Long?, specializationId: Long): BasketInfo {
		return executeWithResponse {
			basketApi.postBasketAddDutySlot(
				PostBasketAddDutySlotRequestBody(medcardId, specializationId)
			)
		}.apply {
			if (!success) throw Exception()
		}.data ?: throw Exception()
	}

	override fun createOrderBasketAutoPay(): CreateOrder {
		return executeWithResponse {
			basketApi.getBasketAutoPay()
		}.apply {
			if (!success) throw Exception()
		}.data ?: throw Exception()
	}

	override fun createOrderBasketPay(orderId: String): CreateOrder {
		return executeWithResponse {
			basketApi.getBasketPay(orderId)
		}.apply {
			if (!success) throw Exception()
		}.data ?: throw Exception()
	}

	/**
	 * No data is read from this reply; only the outcome judged by checkForSuccess is returned.
	 */
	override fun clearBasket(): Boolean {
		return checkForSuccess(
			executeWithResponse {
				basketApi.postBasketClean()
			}
		)
	}
}
