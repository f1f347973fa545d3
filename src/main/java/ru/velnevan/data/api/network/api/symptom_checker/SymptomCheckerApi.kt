/*
 * Retrofit calls for a symptom-checker dialogue. Init starts it from the user's first text, answer
 * continues it, recommendations fetches the outcome, and a final call sends contact details to
 * insurance. On the data source side, a String id passes through answer, recommendations and the
 * insurance call, tying those steps to one session. Each step has its own request or response body
 * type.
 */
package ru.velnevan.data.api.network.api.symptom_checker

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.velnevan.data.api.network.requests.SymptomCheckerAnswerRequestBody
import ru.velnevan.data.api.network.requests.SymptomCheckerInitRequestBody
import ru.velnevan.data.api.network.requests.SymptomCheckerSendContactToInsuranceRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetSymptomCheckerRecommendationsResponseBody
import ru.velnevan.data.api.network.responses.PostSymptomCheckerAnswerResponseBody
import ru.velnevan.data.api.network.responses.PostSymptomCheckerInitResponseBody

interface SymptomCheckerApi {

    @POST("symptom-checker/init")
    fun postSymptomCheckerInit(
        @Body body: SymptomCheckerInitRequestBody
    ): Call<PostSymptomCheckerInitResponseBody>

    @POST("symptom-checker/answer")
    fun postSymptomCheckerAnswer(
        @Body body: SymptomCheckerAnswerRequestBody
    ): Call<PostSymptomCheckerAnswerResponseBody>

    /**
     * The session id goes in the query string and is URL-encoded by Retrofit, for example
     * symptom-checker/recommendations?sessionId=abc.
     */
    @GET("symptom-checker/recommendations")
    fun getSymptomCheckerRecommendations(
        @Query("sessionId") sessionId: String
    ): Call<GetSymptomCheckerRecommendationsResponseBody>

    /**
     * This call expects an empty response body type, so the caller reads only whether the request
     * succeeded.
     */
    @POST("symptom-checker/send-contact-to-insurance")
    fun postSymptomCheckerSendContactToInsurance(
        @Body body: SymptomCheckerSendContactToInsuranceRequestBody
    ): Call<EmptyResponseBody>
}
