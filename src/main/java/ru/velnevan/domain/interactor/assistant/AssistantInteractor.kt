package ru.velnevan.domain.interactor.assistant

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.ChatAssistant
import ru.velnevan.data.api.network.models.ChatAssistantAllowed
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.data.api.network.models.OrderInfoAppeal

/**
 * The chat assistant, who books appointments on the user's behalf.
 */
interface AssistantInteractor {

    /**
     * Emitted when the assistant has something new for the user.
     */
    val onAssistantExistenceChanged: MutableSharedFlow<Unit>

    fun getIsChatAssistantAvailable(): Flow<ChatAssistantAllowed>

    /**
     * The user's chat with the assistant and the order it belongs to.
     */
    fun getChatAssistant(): Flow<ChatAssistant>

    fun getConfirmHandlerInfo(confirmHandling: ConfirmHandling): Flow<OrderInfoAppeal>

    fun createDoctorRequest(confirmHandling: ConfirmHandling): Flow<Boolean>
}
