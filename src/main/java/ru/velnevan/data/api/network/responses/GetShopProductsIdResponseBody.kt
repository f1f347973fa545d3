/*
 * Specializes BaseResponse with a single ProductInfo as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ProductInfo

class GetShopProductsIdResponseBody : BaseResponse<ProductInfo>()
