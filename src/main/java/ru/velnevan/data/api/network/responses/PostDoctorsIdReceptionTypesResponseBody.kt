/*
 * Specializes BaseResponse with a list of DoctorInfo as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.DoctorInfo

class PostDoctorsIdReceptionTypesResponseBody : BaseResponse<List<DoctorInfo>>()
