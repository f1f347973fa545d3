/*
 * Wraps the assistant endpoints of AssistantApi as blocking calls that return the payload or
 * throw. Each loader passes its API call to executeWithResponse, then rejects a response whose
 * success flag is false and one whose data is null. The two doctor-request methods copy the same
 * six fields of ConfirmHandling into their request bodies: one asks for appeal info, and the other
 * creates the request and reduces its outcome to a Boolean with checkForSuccess.
 */
package ru.velnevan.data.api.network.api.assistant

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.ChatAssistant
import ru.velnevan.data.api.network.models.ChatAssistantAllowed
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.data.api.network.models.HelpFindingCard
import ru.velnevan.data.api.network.models.OrderInfoAppeal
import ru.velnevan.data.api.network.requests.PostAssistantConfirmationRequestDoctorRequestBody
import ru.velnevan.data.api.network.requests.PostAssistantCreateRequestDoctorRequestBody

class ChatAssistantDataSourceImpl(
    private val assistantApi: AssistantApi
) : ChatAssistantDataSource, RetrofitDataSource {

    /**
     * Получение информации о том доступен ли Помощник в чат-бота
     */
    override fun loadIsChatAssistantAvailable(): ChatAssistantAllowed {
        val response = executeWithResponse {
            assistantApi.getAssistantChatAllowed()
        }
        // Only an explicit false throws here. A null success flag falls through to the data check
        // below, and the other loaders follow the same rule.
        if (response.success == false) throw Exception()
        return response.data ?: throw Exception()
    }

    /**
     * Получение данных чат-бота.
     */
    override fun loadChatAssistantData(): ChatAssistant {
        val response = executeWithResponse {
            assistantApi.getAssistantChatData()
        }
        if (response.success == false) throw Exception()
        return response.data ?: throw Exception()
    }

    /**
     * Sends the chosen specialization, clinic, doctor, date and time range for confirmation and
     * returns the resulting OrderInfoAppeal; it copies the same fields as createDoctorRequest, so
     * one ConfirmHandling fits both.
     */
    override fun getConfirmHandlerInfo(confirmHandling: ConfirmHandling): OrderInfoAppeal {
        val response = executeWithResponse {
            assistantApi.postAssistantConfirmationRequestDoctor(
                PostAssistantConfirmationRequestDoctorRequestBody(
                    specializationId = confirmHandling.specializationId,
                    clinicId = confirmHandling.clinicId,
                    doctor = confirmHandling.doctor,
                    date = confirmHandling.date,
                    timeTo = confirmHandling.timeTo,
                    timeFrom = confirmHandling.timeFrom
                )
            )
        }
        if (response.success == false) throw Exception()
        return response.data ?: throw Exception()
    }

    /**
     * Returns the Boolean from checkForSuccess instead of a payload, so no data is read from this
     * response.
     */
    override fun createDoctorRequest(confirmHandling: ConfirmHandling): Boolean =
        checkForSuccess(
            executeWithResponse {
                assistantApi.postAssistantCreateRequestDoctor(
                    PostAssistantCreateRequestDoctorRequestBody(
                        specializationId = confirmHandling.specializationId,
                        clinicId = confirmHandling.clinicId,
                        doctor = confirmHandling.doctor,
                        date = confirmHandling.date,
                        timeTo = confirmHandling.timeTo,
                        timeFrom = confirmHandling.timeFrom
                    )
                )
            }
        )

    override fun loadedInfoCard(): HelpFindingCard {
        val response = executeWithResponse {
            assistantApi.getAssistantHelp()
        }
        if (response.success == false) throw Exception()
        return response.data ?: throw Exception()
    }
}
