/*
 * Specializes BaseResponse with a list of AppointmentType as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AppointmentType

class GetSpecializationIdResponseBody : BaseResponse<List<AppointmentType>>()
