/*
 * Specializes BaseResponse with a list of ConsultationCard as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ConsultationCard

class GetUserOrdersRecordCardResponseBody : BaseResponse<List<ConsultationCard>>()
