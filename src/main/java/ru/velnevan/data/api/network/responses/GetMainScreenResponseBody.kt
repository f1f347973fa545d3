/*
 * Specializes BaseResponse with a list of BlockSignUpScreen as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.BlockSignUpScreen

class GetMainScreenResponseBody : BaseResponse<List<BlockSignUpScreen>>()
