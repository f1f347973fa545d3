/*
 * Declares the bank card endpoints. They list the cards, choose the current one, fetch bind data,
 * check whether a card can be added, and delete a card.
 */
package ru.velnevan.data.api.network.api.bank

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import ru.velnevan.data.api.network.requests.DeleteBankCardsRequestBody
import ru.velnevan.data.api.network.requests.PostBankCardsCurrentRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetBankCardsBindResponseBody
import ru.velnevan.data.api.network.responses.GetBankCardsResponseBody

interface BankApi {

    @GET("bank-cards")
    fun getBankCards(): Call<GetBankCardsResponseBody>

    /**
     * Selects the current card through the body, and the reply carries no card data.
     */
    @POST("bank-cards/current")
    fun postBankCardsCurrent(@Body body: PostBankCardsCurrentRequestBody): Call<EmptyResponseBody>

    /**
     * The only endpoint here that returns binding data.
     */
    @GET("bank-cards/bind")
    fun getBankCardsBind(): Call<GetBankCardsBindResponseBody>

    /**
     * A GET whose reply is EmptyResponseBody, so its outcome lies in the status and that empty
     * body.
     */
    @GET("bank-cards/check-add")
    fun getBankCardsCheckAdd(): Call<EmptyResponseBody>

    @HTTP(method = "DELETE", path = "bank-cards", hasBody = true)
    fun deleteBankCards(@Body body: DeleteBankCardsRequestBody): Call<EmptyResponseBody>
}
