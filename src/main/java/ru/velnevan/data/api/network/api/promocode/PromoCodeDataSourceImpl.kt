/*
 * Checks and activates promo codes through PromoCodeApi, with both calls going through
 * executeWithResponse. The check call reduces the reply to a Boolean with checkForSuccess. The
 * activate call returns the PromoCodeActivate payload instead.
 */
package ru.velnevan.data.api.network.api.promocode

import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.PromoCodeActivate
import ru.velnevan.data.api.network.requests.PostPromoCodeActivateRequestBody
import ru.velnevan.data.api.network.requests.PostPromoCodeCheckRequestBody

class PromoCodeDataSourceImpl(private val promoCodeApi: PromoCodeApi) :
    PromoCodeDataSource, RetrofitDataSource {

    /**
     * Only success or failure is reported, and any data in the reply is not read.
     */
    override fun checkPromoCode(code: String): Boolean {
        return executeWithResponse {
            promoCodeApi.postPromoCodeCheck(PostPromoCodeCheckRequestBody(code = code))
        }.checkForSuccess()
    }

    /**
     * The code is passed positionally to the request body. A failed reply, or a successful one
     * with null data, raises a plain Exception with no message.
     */
    override fun activatePromoCode(code: String): PromoCodeActivate {
        val response = executeWithResponse {
            promoCodeApi.postPromoCodeActivate(PostPromoCodeActivateRequestBody(code))
        }
        return when {
            response.success -> response.data ?: throw Exception()
            else -> throw Exception() //TODO make unsuccessful Exeptions
        }
    }
}
