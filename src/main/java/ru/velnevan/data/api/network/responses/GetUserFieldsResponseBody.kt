/*
 * Specializes BaseResponse with a list of ProfileField as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ProfileField

class GetUserFieldsResponseBody : BaseResponse<List<ProfileField>>()
