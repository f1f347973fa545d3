/*
 * Specializes BaseResponse with a single InfoAboutUs as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.InfoAboutUs

class GetPartnerAboutResponseBody : BaseResponse<InfoAboutUs>()
