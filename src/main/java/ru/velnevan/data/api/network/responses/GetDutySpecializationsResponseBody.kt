/*
 * Specializes BaseResponse with a list of DutySpecialization as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.DutySpecialization

class GetDutySpecializationsResponseBody : BaseResponse<List<DutySpecialization>>()
