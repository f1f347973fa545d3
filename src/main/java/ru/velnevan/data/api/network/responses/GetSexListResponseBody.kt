/*
 * Specializes BaseResponse with a list of Gender as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Gender

class GetSexListResponseBody : BaseResponse<List<Gender>>()
