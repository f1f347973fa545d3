/*
 * Specializes BaseResponse with a list of Language as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Language

class GetLocaleResponseBody : BaseResponse<List<Language>>()
