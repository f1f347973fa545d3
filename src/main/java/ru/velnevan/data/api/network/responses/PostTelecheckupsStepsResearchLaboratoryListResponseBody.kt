/*
 * Specializes BaseResponse with a list of Laboratory as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Laboratory

class PostTelecheckupsStepsResearchLaboratoryListResponseBody : BaseResponse<List<Laboratory>>()
