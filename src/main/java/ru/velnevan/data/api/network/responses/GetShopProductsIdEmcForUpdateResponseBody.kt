/*
 * Specializes BaseResponse with a single TelecheckupMedcardsInfo as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.TelecheckupMedcardsInfo

class GetShopProductsIdEmcForUpdateResponseBody : BaseResponse<TelecheckupMedcardsInfo>()
