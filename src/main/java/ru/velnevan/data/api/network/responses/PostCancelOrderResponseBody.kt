/*
 * Specializes BaseResponse with a single ConsultationCancel as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ConsultationCancel

class PostCancelOrderResponseBody : BaseResponse<ConsultationCancel>()
