/*
 * Specializes BaseResponse with a list of ShopProductCategory as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ShopProductCategory

class GetShopProductsCategoriesResponseBody : BaseResponse<List<ShopProductCategory>>()
