/*
 * Specializes BaseResponse with a single Product as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Product

class PostShopProductIdEmcResponseBody : BaseResponse<Product>()
