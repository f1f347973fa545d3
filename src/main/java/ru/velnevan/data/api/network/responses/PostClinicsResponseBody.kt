/*
 * Specializes BaseResponse with a list of Clinic as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Clinic

class PostClinicsResponseBody : BaseResponse<List<Clinic>>()
