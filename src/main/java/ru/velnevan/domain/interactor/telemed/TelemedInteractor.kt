package ru.velnevan.domain.interactor.telemed

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.CallPartner
import ru.velnevan.data.api.network.models.RoomInfo

/**
 * Video calls of consultations and the phone-call cards.
 */
interface TelemedInteractor {

    /**
     * The video room of a consultation that has started.
     */
    fun join(consultationId: Long): Flow<RoomInfo>

    /**
     * Leaves the room, at the url the room gave as its bye url.
     */
    fun bye(url: String): Flow<Boolean>

    fun getCallCard(callCardId: Long): Flow<CallPartner>
}
