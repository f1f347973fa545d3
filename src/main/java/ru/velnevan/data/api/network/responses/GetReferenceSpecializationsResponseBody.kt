/*
 * Specializes BaseResponse with a list of SpecializationDetails as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.SpecializationDetails

class GetReferenceSpecializationsResponseBody : BaseResponse<List<SpecializationDetails>>()
