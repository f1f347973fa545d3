/*
 * Specializes BaseResponse with a list of AppointmentSlot as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AppointmentSlot

class GetDoctorsDoctorIdSlotsResponseBody : BaseResponse<List<AppointmentSlot>>()
