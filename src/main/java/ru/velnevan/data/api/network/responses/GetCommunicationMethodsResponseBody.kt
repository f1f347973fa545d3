/*
 * Specializes BaseResponse with a list of Communication as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Communication

class GetCommunicationMethodsResponseBody : BaseResponse<List<Communication>>()
