/*
 * Specializes BaseResponse with a list of Relationship as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Relationship

class GetRelationshipsResponseBody : BaseResponse<List<Relationship>>()
