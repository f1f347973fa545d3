/*
 * Specializes BaseResponse with a single RegionData as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.RegionData

class PostRegionResponseBody : BaseResponse<RegionData>()
