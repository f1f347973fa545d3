/*
 * Reads and updates the user's newsletter advertising consent through AgreementsApi, wrapping each
 * call in executeWithResponse.
 */
package ru.velnevan.data.api.network.api.agreements

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.Newsletter
import ru.velnevan.data.api.network.requests.PostAgreementsAdvertisingRequestBody

internal class AgreementsDataSourceImpl(
    private val agreementsApi: AgreementsApi
) : AgreementsDataSource, RetrofitDataSource {

    /**
     * Throws a bare Exception when the response reports success false or carries null data, so
     * callers only get a Newsletter on a full success.
     */
    override fun loadNewsletter(): Newsletter = executeWithResponse {
        agreementsApi.getAgreementsAdvertising()
    }.let {
        if (it.success.not()) throw Exception()
        it.data ?: throw Exception()
    }

    /**
     * Sends the flag as the advertising field and returns whatever checkForSuccess reports for the
     * response.
     */
    override fun setNewsletter(value: Boolean): Boolean = checkForSuccess(
        executeWithResponse {
            agreementsApi.postAgreementsAdvertising(
                body = PostAgreementsAdvertisingRequestBody(
                    advertising = value
                )
            )
        }
    )
}
