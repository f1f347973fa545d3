/*
 * Shows a cancelled-consultation message and, when the user picks action 0, fetches that
 * consultation's details in the background and opens a screen through DeeplinkShowScreen chosen
 * from those details. showDialogOverwriting is the only entry point. getConsultation runs in
 * managerScope. The screen is picked by status first, then by the duty flag, and otherwise falls
 * back to the doctor screen.
 */
package ru.velnevan.app.services.dialog_cancel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.deeplinks.SelectScreen
import ru.velnevan.app.managers.deeplinks.screen.DeeplinkShowScreen
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.R
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor

class DialogOverwritingManagerImpl(
    private val dialogsManager: DialogsManager,
    private val translationInteractor: TranslationInteractor,
    private val userInteractor: UserInteractor,
    private val deeplinkShowScreen: DeeplinkShowScreen,
) : DialogOverwritingManager {
    /**
     * SupervisorJob keeps one failed fetch from cancelling the scope, so later dialogs can still
     * launch. Dispatchers.Default keeps the details request off the main thread.
     */
    private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun showDialogOverwriting(orderId: Long) {
        // All four texts come from the translation cache by key, in this order: title,
        // description, then the two button labels. Only action code 0 starts the fetch; any other
        // action ends here.
        dialogsManager.showMessage(
            translationInteractor.findTranslationInCache("consultation.canceled.title"),
            translationInteractor.findTranslationInCache("consultation.canceled.description"),
            translationInteractor.findTranslationInCache("consultation.canceled.no"),
            translationInteractor.findTranslationInCache("consultation.canceled.yes"),
            imageRes = R.drawable.ic_error_dialog,
        ) { action ->
            if (action.action == 0) getConsultation(orderId)
        }
    }

    private fun getConsultation(orderId: Long) = managerScope.launch {
        flowHandler(userInteractor.getConsultationDetails(orderId)) { details ->
            when {
                // This is checked before isDuty, so a consultation with one of these four statuses
                // opens SECOND_OPINION even when it is also a duty one, and no doctor or medcard
                // ids are passed.
                listOf(
                    ConsultationStatus.BMM_OPEN,
                    ConsultationStatus.BMM_CLOSE,
                    ConsultationStatus.BMM_CREATE,
                    ConsultationStatus.BMM_CANCELED,
                ).contains(details.status) -> {
                    deeplinkShowScreen.findCurrentMedcard(SelectScreen.SECOND_OPINION)
                }
                // Duty and regular consultations pass the same doctor, specialization, reception
                // type and medcard ids. Only the target screen differs.
                details.isDuty -> {
                    deeplinkShowScreen.findCurrentMedcard(
                        SelectScreen.DUTY,
                        doctorId = details.doctor.id,
                        specializationId = details.specializationId,
                        appointmentTypeId = details.slot.receptionTypeId,
                        emcId = details.emc.id,
                    )
                }
                else -> {
                    deeplinkShowScreen.findCurrentMedcard(
                        SelectScreen.DOCTOR,
                        doctorId = details.doctor.id,
                        specializationId = details.specializationId,
                        appointmentTypeId = details.slot.receptionTypeId,
                        emcId = details.emc.id,
                    )
                }
            }
        }
    }
}
