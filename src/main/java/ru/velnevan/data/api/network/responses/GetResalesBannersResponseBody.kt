/*
 * Specializes BaseResponse with a list of ResaleCard as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ResaleCard

class GetResalesBannersResponseBody : BaseResponse<List<ResaleCard>>()
