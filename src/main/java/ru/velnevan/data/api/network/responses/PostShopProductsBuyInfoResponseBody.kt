/*
 * Specializes BaseResponse with a single ProductBuyInfo as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ProductBuyInfo

class PostShopProductsBuyInfoResponseBody : BaseResponse<ProductBuyInfo>()
