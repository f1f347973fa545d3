/*
 * Specializes BaseResponse with a single PartnerLogo as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.PartnerLogo

class GetPartnersLogoResponseBody : BaseResponse<PartnerLogo>()
