/*
 * Specializes BaseResponse with a list of Medcard as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Medcard

class GetMedcardResponseBody : BaseResponse<List<Medcard>>()
