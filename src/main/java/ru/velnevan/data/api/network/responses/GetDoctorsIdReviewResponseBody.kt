/*
 * Specializes BaseResponse with a list of DoctorReview as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.DoctorReview

class GetDoctorsIdReviewResponseBody : BaseResponse<List<DoctorReview>>()
