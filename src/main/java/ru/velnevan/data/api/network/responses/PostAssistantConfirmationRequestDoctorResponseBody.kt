/*
 * Specializes BaseResponse with a single OrderInfoAppeal as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.OrderInfoAppeal

class PostAssistantConfirmationRequestDoctorResponseBody : BaseResponse<OrderInfoAppeal>()
