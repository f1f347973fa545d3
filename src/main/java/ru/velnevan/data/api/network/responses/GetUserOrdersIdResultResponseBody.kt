/*
 * Specializes BaseResponse with a single ConsultationResults as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ConsultationResults

class GetUserOrdersIdResultResponseBody : BaseResponse<ConsultationResults>()
