/*
 * Adapts ChatAssistantDataSource to AssistantInteractor: each method wraps exactly one data-source
 * call in a flow builder that runs the call on every collection and emits its single result, while
 * the shared flow is only held here for other code to emit to and collect.
 */
package ru.velnevan.domain.interactor.assistant

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.assistant.ChatAssistantDataSource
import ru.velnevan.data.api.network.models.ChatAssistant
import ru.velnevan.data.api.network.models.ChatAssistantAllowed
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.data.api.network.models.OrderInfoAppeal

class AssistantInteractorImpl(
    private val chatAssistantDataSource: ChatAssistantDataSource
) : AssistantInteractor {

    /**
     * Built with no replay and no extra buffer, so an emit with no collector is dropped, and an
     * emit with collectors suspends until each current collector has taken it.
     */
    override val onAssistantExistenceChanged: MutableSharedFlow<Unit> = MutableSharedFlow()

    override fun getIsChatAssistantAvailable(): Flow<ChatAssistantAllowed> = flow {
        emit(chatAssistantDataSource.loadIsChatAssistantAvailable())
    }

    override fun getChatAssistant(): Flow<ChatAssistant> = flow {
        emit(chatAssistantDataSource.loadChatAssistantData())
    }

    override fun getConfirmHandlerInfo(confirmHandling: ConfirmHandling): Flow<OrderInfoAppeal> = flow {
        emit(chatAssistantDataSource.getConfirmHandlerInfo(confirmHandling))
    }

    override fun createDoctorRequest(confirmHandling: ConfirmHandling): Flow<Boolean> = flow {
        emit(chatAssistantDataSource.createDoctorRequest(confirmHandling))
    }
}
