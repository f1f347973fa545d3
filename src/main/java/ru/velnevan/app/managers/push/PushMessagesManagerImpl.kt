/*
 * Routes incoming notifications to app actions by their NotificationEventType. resolve handles
 * Push payloads: order started shows a consultation popup, cancel stops an incoming call, and
 * order assistant signals the assistant interactor. incoming handles ServerEvent events, and only
 * starts or stops incoming calls. A null payload, a null type or an unlisted type is only logged.
 */
package ru.velnevan.app.managers.push

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.velnevan.app.android.services.IncomingCallService
import ru.velnevan.app.ui.consultation_started.ConsultationStartedPopup
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.NotificationEventType
import ru.velnevan.data.api.network.models.Push
import ru.velnevan.data.api.network.models.ServerEvent
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.managers.pin_code.PinCodeManager
import ru.velnevan.utils.logD

class PushMessagesManagerImpl(
    private val incomingCallService: IncomingCallService,
    private val screensManager: ScreensManager,
    private val pinCodeManager: PinCodeManager,
    private val userSession: UserSession,
    private val assistantInteractor: AssistantInteractor
) : PushMessagesManager {

    override fun resolve(push: Push?) {
        logD(LOG_TAG, "Try resolve intent extras...")
        logD(LOG_TAG, "Type ${push?.type}")
        // A null push and a null type both end here, so push is known to be non-null below.
        val type = push?.type ?: run { logD(LOG_TAG, "Type is null. Exit"); return }
        when (type) {
            NotificationEventType.TYPE_ORDER_STARTED -> resolveStartedConsultation(push)
            // Cancelling is handled by both entry points, so the call stops whether the signal
            // arrives as a push or a server event.
            NotificationEventType.TYPE_CANCEL_INCOMING_CALL -> incomingCallService.stopIncoming()
            NotificationEventType.TYPE_ORDER_ASSISTANT -> resolveOrderAssistant()
            else -> logD(LOG_TAG, "Unknown type: $type. Exit")
        }
    }

    override fun incoming(event: ServerEvent.Event?) {

        logD(LOG_TAG, "Try resolve intent extras...")
        logD(LOG_TAG, "Type ${event?.type}")
        val type = event?.type ?: run { logD(LOG_TAG, "Type is null. Exit"); return }

        when (type) {

            NotificationEventType.TYPE_CANCEL_INCOMING_CALL -> {
                incomingCallService.stopIncoming()
            }

            NotificationEventType.TYPE_INCOMING_CALL -> {
                // An incoming call event without an orderId is ignored.
                event.orderId?.let { incomingCallService.starIncoming(orderId = it) }
            }

            else -> logD(LOG_TAG, "Unknown type: $type. Exit")
        }
    }

    private fun resolveStartedConsultation(push: Push?) {
        logD(LOG_TAG, "Resolve started consultation...")
        val orderId = push?.orderId ?: run {
            logD(LOG_TAG, "Order ID is null. Exit")
            return
        }
        // When the screen keyed by this order ID (as a string) is already showing, no popup is
        // added.
        if (screensManager.verifyShowScreen(orderId.toString())) {
            logD(LOG_TAG, "Chat is open")
            return
        }
        // While a PIN code must be entered, the popup is dropped rather than shown later.
        if (!pinCodeManager.checkIsNeedEnterPinCode()) {
            screensManager.showScreen(ConsultationStartedPopup.newInstance(orderId))
        }
    }

    /**
     * With the chat open, no change is signalled.
     */
    private fun resolveOrderAssistant() {
        if (!userSession.chatOpen) {
            // emit suspends, so it runs in the shared scope instead of blocking the caller.
            managerScope.launch {
                assistantInteractor.onAssistantExistenceChanged.emit(Unit)
            }
        }
    }

    companion object {

        private const val LOG_TAG = "PushMessagesManager"
        /**
         * Companion-level scope shared by every instance; SupervisorJob keeps one failed emission
         * from cancelling later ones.
         */
        private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    }

}
