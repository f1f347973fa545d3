/*
 * Specializes BaseResponse with a single ShopData as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ShopData

class GetShopCheckResponseBody : BaseResponse<ShopData>()
