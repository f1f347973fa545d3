/*
 * Drives a symptom-checker dialogue over SymptomCheckerApi. Init sends the user's free text and
 * gets an Answer, and answer sends more text together with a string id. The recommendations call
 * fetches a Result for that id, and the last call asks the server to forward the contact for that
 * id to insurance. The caller keeps and passes the id, because this class stores nothing between
 * calls. The first three methods throw on an unsuccessful response or null data, and the insurance
 * call reports a Boolean.
 */
package ru.velnevan.data.api.network.api.symptom_checker

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.Result
import ru.velnevan.data.api.network.requests.SymptomCheckerAnswerRequestBody
import ru.velnevan.data.api.network.requests.SymptomCheckerInitRequestBody
import ru.velnevan.data.api.network.requests.SymptomCheckerSendContactToInsuranceRequestBody

internal class SymptomCheckerDataSourceImpl(
    private val symptomCheckerApi: SymptomCheckerApi
) : SymptomCheckerDataSource, RetrofitDataSource {

    override fun symptomCheckerInit(
        text: String
    ): Answer {
        val response = executeWithResponse {
            symptomCheckerApi.postSymptomCheckerInit(
                body = SymptomCheckerInitRequestBody(
                    text
                )
            )
        }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun symptomCheckerAnswer(
        id: String,
        text: String
    ): Answer { val response = executeWithResponse {
        // The id and the text go into the request body by position, so swapping the arguments here
        // would send them in each other's place.
        symptomCheckerApi.postSymptomCheckerAnswer(
            SymptomCheckerAnswerRequestBody(
                id,
                text
            )
        )
    }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }
    override fun symptomCheckerRecommendations(
        id: String
    ): Result {
        val response = executeWithResponse {
            // The id received here is sent as sessionId, so the same string works as the session
            // key for the whole dialogue.
            symptomCheckerApi.getSymptomCheckerRecommendations(
                sessionId = id
            )
        }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun symptomCheckerSendContactToInsurance(
        id: String
    ): Boolean {
        // Unlike the other methods, a failure here is not thrown but comes back as the result of
        // checkForSuccess.
        return executeWithResponse {
            symptomCheckerApi.postSymptomCheckerSendContactToInsurance(
                SymptomCheckerSendContactToInsuranceRequestBody(
                    id
                )
            )
        }.checkForSuccess()
    }
}
