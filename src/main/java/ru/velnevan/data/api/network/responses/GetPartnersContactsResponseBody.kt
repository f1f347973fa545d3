/*
 * Specializes BaseResponse with a list of SupportPhone as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.SupportPhone

class GetPartnersContactsResponseBody : BaseResponse<List<SupportPhone>>()
