/*
 * Declares the assistant operations as synchronous calls that return models directly. Loading the
 * permission and the chat data comes before the request steps.
 */
package ru.velnevan.data.api.network.api.assistant

import ru.velnevan.data.api.network.models.ChatAssistant
import ru.velnevan.data.api.network.models.ChatAssistantAllowed
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.data.api.network.models.HelpFindingCard
import ru.velnevan.data.api.network.models.OrderInfoAppeal

interface ChatAssistantDataSource {
    fun loadIsChatAssistantAvailable(): ChatAssistantAllowed
    fun loadChatAssistantData(): ChatAssistant
    /**
     * Takes the same ConfirmHandling as createDoctorRequest but returns an OrderInfoAppeal instead
     * of a Boolean.
     */
    fun getConfirmHandlerInfo(confirmHandling: ConfirmHandling): OrderInfoAppeal
    /**
     * Returns only a Boolean, so no created request data reaches the caller.
     */
    fun createDoctorRequest(confirmHandling: ConfirmHandling): Boolean
    fun loadedInfoCard(): HelpFindingCard
}
