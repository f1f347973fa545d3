/*
 * Specializes BaseResponse with a list of Review as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Review

class GetUserReviewsResponseBody : BaseResponse<List<Review>>()
