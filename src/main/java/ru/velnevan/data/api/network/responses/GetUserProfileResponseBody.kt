/*
 * Specializes BaseResponse with a single Profile as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Profile

class GetUserProfileResponseBody : BaseResponse<Profile>()
