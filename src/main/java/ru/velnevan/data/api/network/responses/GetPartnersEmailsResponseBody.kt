/*
 * Specializes BaseResponse with a list of SupportMail as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.SupportMail

class GetPartnersEmailsResponseBody : BaseResponse<List<SupportMail>>()
