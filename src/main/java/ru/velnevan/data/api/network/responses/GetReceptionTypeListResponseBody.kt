/*
 * Specializes BaseResponse with a list of ReceptionType as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ReceptionType

class GetReceptionTypeListResponseBody : BaseResponse<List<ReceptionType>>()
