/*
 * Specializes BaseResponse with a single Product, a distinct named type.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Product

class PostShopProductsBuyResponseBody : BaseResponse<Product>()
