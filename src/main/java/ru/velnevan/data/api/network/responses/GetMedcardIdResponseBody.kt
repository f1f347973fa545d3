/*
 * Specializes BaseResponse with a single Medcard as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Medcard

class GetMedcardIdResponseBody : BaseResponse<Medcard>()
