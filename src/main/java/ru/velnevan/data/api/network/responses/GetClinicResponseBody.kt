/*
 * Specializes BaseResponse with a list of Partner as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Partner

class GetClinicResponseBody : BaseResponse<List<Partner>>()
