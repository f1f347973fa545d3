/*
 * Specializes BaseResponse with a single ConsultationDetails as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ConsultationDetails

class GetUserOrderIdResponseBody : BaseResponse<ConsultationDetails>()
