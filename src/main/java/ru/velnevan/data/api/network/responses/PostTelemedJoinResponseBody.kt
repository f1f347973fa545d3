/*
 * Specializes BaseResponse with a single RoomInfo as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.RoomInfo

class PostTelemedJoinResponseBody : BaseResponse<RoomInfo>()
