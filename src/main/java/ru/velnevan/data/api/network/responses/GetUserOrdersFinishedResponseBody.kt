/*
 * Specializes BaseResponse with a list of Consultation as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Consultation

class GetUserOrdersFinishedResponseBody : BaseResponse<List<Consultation>>()
