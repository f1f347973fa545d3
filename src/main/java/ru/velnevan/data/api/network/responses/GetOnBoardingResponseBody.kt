/*
 * Specializes BaseResponse with a list of OnBoardingBanner as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.OnBoardingBanner

class GetOnBoardingResponseBody : BaseResponse<List<OnBoardingBanner>>()
