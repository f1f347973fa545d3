/*
 * Specializes BaseResponse with a single Result as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Result

class GetSymptomCheckerRecommendationsResponseBody : BaseResponse<Result>()
