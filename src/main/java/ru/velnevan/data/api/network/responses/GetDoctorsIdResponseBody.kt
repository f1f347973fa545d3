/*
 * Specializes BaseResponse with a single DoctorDetails as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.DoctorDetails

class GetDoctorsIdResponseBody : BaseResponse<DoctorDetails>()
