/*
 * Specializes BaseResponse with a single AvailableInfoAboutUs as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AvailableInfoAboutUs

class GetPartnerAvailableAboutResponseBody : BaseResponse<AvailableInfoAboutUs>()
