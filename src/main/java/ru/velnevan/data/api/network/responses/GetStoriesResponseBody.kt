/*
 * Specializes BaseResponse with a list of Stories as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Stories

class GetStoriesResponseBody : BaseResponse<List<Stories>>()
