/*
 * Specializes BaseResponse with a list of Specialization as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Specialization

class GetShopProductsIdSpecializationsResponseBody : BaseResponse<List<Specialization>>()
