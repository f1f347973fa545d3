/*
 * Specializes BaseResponse with a list of Doctor as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Doctor

class GetTelecheckupsStepsIdConsultationDoctorListResponseBody : BaseResponse<List<Doctor>>()
