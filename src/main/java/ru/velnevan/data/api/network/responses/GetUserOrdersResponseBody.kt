/*
 * Specializes BaseResponse with a list of Consultation, a distinct named type.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Consultation

class GetUserOrdersResponseBody : BaseResponse<List<Consultation>>()
