/*
 * Specializes BaseResponse with a list of ProfileProduct as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ProfileProduct

class GetProductsResponseBody : BaseResponse<List<ProfileProduct>>()
