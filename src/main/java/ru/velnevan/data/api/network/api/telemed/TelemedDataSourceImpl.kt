/*
 * Sends consultation join and leave requests through executeWithResponse and turns each wrapped
 * result into a value or a thrown Exception. Joining yields room info, and leaving returns the
 * Boolean from checkForSuccess.
 */
package ru.velnevan.data.api.network.api.telemed

import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.RoomInfo
import ru.velnevan.data.api.network.requests.PostTelemedByeRequestBody
import ru.velnevan.data.api.network.requests.PostTelemedJoinRequestBody

class TelemedDataSourceImpl(
    private val telemedApi: TelemedApi
) : TelemedDataSource,
    RetrofitDataSource {
    override fun telemedJoin(consultationId: Long): RoomInfo {
        val result = executeWithResponse { telemedApi.postTelemedJoin(PostTelemedJoinRequestBody(consultationId)) }
        // A false success flag and a null payload on the next line both end in the same plain
        // Exception, so callers cannot tell the two cases apart.
        if (!result.success) throw Exception()
        return result.data ?: throw Exception()
    }

    override fun telemedBye(url: String): Boolean {
        val result = executeWithResponse { telemedApi.postTelemedBye(url, PostTelemedByeRequestBody()) }
        return result.checkForSuccess()
    }
}
