/*
 * Joins and leaves consultation video rooms through TelemedDataSource and loads call cards through
 * CallInfoDataSource. Each flow makes one request when collected and emits its result.
 */
package ru.velnevan.domain.interactor.telemed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.call_info.CallInfoDataSource
import ru.velnevan.data.api.network.api.telemed.TelemedDataSource
import ru.velnevan.data.api.network.models.CallPartner
import ru.velnevan.data.api.network.models.RoomInfo

class TelemedInteractorImpl(
    private val telemedDataSource: TelemedDataSource,
    private val callInfoDataSource: CallInfoDataSource
) : TelemedInteractor {

    override fun join(consultationId: Long): Flow<RoomInfo> = flow {
        emit(telemedDataSource.telemedJoin(consultationId))
    }

    override fun bye(url: String): Flow<Boolean> = flow {
        // The url is passed as given; nothing here checks it against a joined room.
        emit(telemedDataSource.telemedBye(url))
    }

    override fun getCallCard(callCardId: Long): Flow<CallPartner> = flow {
        emit(callInfoDataSource.loadCallCardInfo(callCardId))
    }
}
