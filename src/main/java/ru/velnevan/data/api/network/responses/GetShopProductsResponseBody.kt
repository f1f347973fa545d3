/*
 * Specializes BaseResponse with a list of ShopProductShortInfo as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ShopProductShortInfo

class GetShopProductsResponseBody : BaseResponse<List<ShopProductShortInfo>>()
