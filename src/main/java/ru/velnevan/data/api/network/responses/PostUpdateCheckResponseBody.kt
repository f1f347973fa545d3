/*
 * Specializes BaseResponse with a single UpdateCheck as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.UpdateCheck

class PostUpdateCheckResponseBody : BaseResponse<UpdateCheck>()
