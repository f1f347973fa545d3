package ru.velnevan.domain.interactor.phone

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.AuthData

/**
 * Login by phone number and the SMS code sent to it.
 */
interface PhoneInteractor {
    fun sendPhone(phone: String, isSMSConfirm: Boolean): Flow<AuthData>
    fun sendCode(phone: String, code: String, newsletterStatus: Boolean = false): Flow<AuthData>

    /**
     * Asks the server to send a code that confirms a phone number given at registration.
     */
    fun sendPhoneForVerify(phone: String): Flow<Boolean>
    fun verifyPhone(phone: String, code: String): Flow<Boolean>
}
