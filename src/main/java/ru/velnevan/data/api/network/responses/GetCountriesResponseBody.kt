/*
 * Specializes BaseResponse with a list of Country as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Country

class GetCountriesResponseBody : BaseResponse<List<Country>>()
