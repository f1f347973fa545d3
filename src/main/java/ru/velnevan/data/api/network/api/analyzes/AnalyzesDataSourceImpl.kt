/*
 * Implements AnalyzesDataSource by running each AnalyzesApi call through executeWithResponse,
 * inherited from RetrofitDataSource, and unwrapping the returned envelope. Every method follows
 * the same steps: it creates the Call inside a lambda and reads success and data from the
 * resulting body. It returns data only when success is true and data is non-null; otherwise it
 * throws a bare Exception with no message. Each method returns its result directly rather than
 * through a callback, so a caller gets the value or an exception once the request finishes. The
 * single-id methods wrap the id in the request body type their endpoint expects.
 */
package ru.velnevan.data.api.network.api.analyzes

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Analysis
import ru.velnevan.data.api.network.models.AnalysisDetails
import ru.velnevan.data.api.network.models.AnalysisGroup
import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.data.api.network.models.AnalyzesBasket
import ru.velnevan.data.api.network.models.AnalyzesOrder
import ru.velnevan.data.api.network.models.BasketCalculate
import ru.velnevan.data.api.network.models.MapViewPort
import ru.velnevan.data.api.network.requests.AnalyzeRequestBody
import ru.velnevan.data.api.network.requests.PostAnalyzesBasketCalculateRequestBody
import ru.velnevan.data.api.network.requests.PostAnalyzesPaymentConfirmDataRequestBody
import ru.velnevan.data.api.network.requests.PostAnalyzesPaymentRequestBody

/**
 * The injected API is the only state, so a single instance can serve any sequence of calls.
 */
class AnalyzesDataSourceImpl(
    private val analyzesApi: AnalyzesApi,
) : AnalyzesDataSource, RetrofitDataSource {

    @Throws(Exception::class)
    override fun loadedAnalyzesGroups(): List<AnalysisGroup> {
        val body = executeWithResponse { analyzesApi.getAnalyzesGroups() }
        // Two different failures end the same way: success = false, and success = true with null
        // data. Both throw an Exception with no message, so callers cannot tell them apart. A
        // successful empty list is returned as is and is not treated as an error.
        return if (body.success) body.data ?: throw Exception() else throw Exception()
    }

    @Throws(Exception::class)
    override fun loadedAnalyzes(groupId: Long?, title: String?): List<Analysis> {
        // Both filters pass through unchanged; a null filter is omitted from the request.
        val body = executeWithResponse { analyzesApi.getAnalyzes(groupId, title) }
        return if (body.success) body.data ?: throw Exception() else throw Exception()
    }

    @Throws(Exception::class)
    override fun loadedAnalyzesLaboratoriesMap(mapViewPort: MapViewPort?): List<AnalysisLaboratory> {
        // A null viewport turns all four coordinates into null, so no bounds are sent. If only
        // topLeftCorner is null, just the bottom-right pair is sent.
        val body = executeWithResponse {
            analyzesApi.getAnalyzesLaboratoriesMap(
                bottomRightLatitude = mapViewPort?.bottomRightCorner?.lat,
                bottomRightLongitude = mapViewPort?.bottomRightCorner?.lng,
                topLeftLatitude = mapViewPort?.topLeftCorner?.lat,
                topLeftLongitude = mapViewPort?.topLeftCorner?.lng
            )
        }
        return if (body.success) body.data ?: throw Exception() else throw Exception()
    }

    @Throws(Exception::class)
    override fun postAnalysisBasket(id: Long): AnalyzesBasket {
        // The id is wrapped in AnalyzeRequestBody, and the basket model is taken from the response
        // data.
        val body = executeWithResponse { analyzesApi.postAnalyzesBasket(AnalyzeRequestBody(id)) }
        return if (body.success) body.data ?: throw Exception() else throw Exception()
    }

    @Throws(Exception::class)
    override fun deleteAnalysisBasket(id: Long): AnalyzesBasket {
        // This sends the same body as the add call, but with the DELETE method.
        val body =
            executeWithResponse { analyzesApi.deleteAnalyzesBasket(AnalyzeRequestBody(id)) }
        return if (body.success) body.data ?: throw Exception() else throw Exception()
    }

    @Throws(Exception::class)
    override fun loadedAnalyzesBasket(): AnalyzesBasket {
        val body = executeWithResponse { analyzesApi.getAnalyzesBasket() }
        return if (body.success) body.data ?: throw Exception() else throw Exception()
    }

    @Throws(Exception::class)
    override fun loadedAnalyzesBasketShort(): AnalyzesBasket {
        // The short basket is parsed into the same AnalyzesBasket model as the full basket, so the
        // two results share one type.
        val body = executeWithResponse { analyzesApi.getAnalyzesBasketShort() }
        return if (body.success) body.data ?: throw Exception() else throw Exception()
    }

    @Throws(Exception::class)
    override fun loadedAnalysisDetails(id: Long): AnalysisDetails {
        // The id goes into the request path, not into a body.
        val body = executeWithResponse { analyzesApi.getAnalyzesId(id) }
        return if (body.success) body.data ?: throw Exception() else throw Exception()
    }

    @Throws(Exception::class)
    override fun loadedAnalyzesPaymentConfirm(id: Long): AnalyzesOrder {
        // Despite the "loaded" name, this is a POST. The id travels in the confirm-data body and
        // comes back as an AnalyzesOrder.
        val body = executeWithResponse {
            analyzesApi.postAnalyzesPaymentConfirmData(
                PostAnalyzesPaymentConfirmDataRequestBody(
                    id
                )
            )
        }
        return if (body.success) body.data ?: throw Exception() else throw Exception()
    }

    @Throws(Exception::class)
    override fun loadedAnalyzesBasketCalculate(id: Long): BasketCalculate {
        // The id is sent in the calculate body, and the result is read as a BasketCalculate.
        val body = executeWithResponse {
            analyzesApi.postAnalyzesBasketCalculate(
                PostAnalyzesBasketCalculateRequestBody(
                    id
                )
            )
        }
        return if (body.success) body.data ?: throw Exception() else throw Exception()
    }

    @Throws(Exception::class)
    override fun loadedAnalyzesPayment(id: Long): AnalyzesOrder {
        // Payment and confirm-data both take a single id and both return an AnalyzesOrder, but
        // they post to different endpoints.
        val body = executeWithResponse {
            analyzesApi.postAnalyzesPayment(
                PostAnalyzesPaymentRequestBody(
                    id
                )
            )
        }
        return if (body.success) body.data ?: throw Exception() else throw Exception()
    }

    @Throws(Exception::class)
    override fun loadedAnalyzesOrderId(id: Long): AnalyzesOrder {
        // The order id is placed into the path, and the full order comes back under the same
        // success and data checks as the other methods.
        val body = executeWithResponse { analyzesApi.getAnalyzesOrderId(id) }
        return if (body.success) body.data ?: throw Exception() else throw Exception()
    }
}
