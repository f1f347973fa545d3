/*
 * Specializes BaseResponse with a single OrderInfo as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.OrderInfo

class PostTelecheckupsStepsIdConsultationOrderConfirmResponseBody : BaseResponse<OrderInfo>()
