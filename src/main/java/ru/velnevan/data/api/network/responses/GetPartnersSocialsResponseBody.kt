/*
 * Specializes BaseResponse with a list of SupportSocial as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.SupportSocial

class GetPartnersSocialsResponseBody : BaseResponse<List<SupportSocial>>()
