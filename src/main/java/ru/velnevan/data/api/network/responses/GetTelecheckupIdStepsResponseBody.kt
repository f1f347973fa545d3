/*
 * Specializes BaseResponse with a list of TelecheckupStep as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.TelecheckupStep

class GetTelecheckupIdStepsResponseBody : BaseResponse<List<TelecheckupStep>>()
