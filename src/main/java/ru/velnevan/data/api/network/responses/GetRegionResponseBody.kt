/*
 * Specializes BaseResponse with a list of Region as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Region

class GetRegionResponseBody : BaseResponse<List<Region>>()
