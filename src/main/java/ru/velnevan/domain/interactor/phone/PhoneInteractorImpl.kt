/*
 * Forwards the phone login and phone verification requests to PhoneDataSource in cold flows, one
 * request per collection, and emits each result unchanged.
 */
package ru.velnevan.domain.interactor.phone

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.phone.PhoneDataSource
import ru.velnevan.data.api.network.models.AuthData

class PhoneInteractorImpl(
    private val phoneDataSource: PhoneDataSource
) : PhoneInteractor {

    override fun sendPhone(phone: String, isSMSConfirm: Boolean): Flow<AuthData> = flow {
        emit(phoneDataSource.sendPhone(phone, isSMSConfirm))
    }

    /**
     * The default of false for newsletterStatus comes from the interface declaration, and the
     * value is passed on as given.
     */
    override fun sendCode(phone: String, code: String, newsletterStatus: Boolean): Flow<AuthData> = flow {
        emit(phoneDataSource.sendCode(phone, code, newsletterStatus))
    }

    override fun sendPhoneForVerify(phone: String): Flow<Boolean> = flow {
        emit(phoneDataSource.sendPhoneForVerify(phone))
    }

    override fun verifyPhone(phone: String, code: String): Flow<Boolean> = flow {
        emit(phoneDataSource.verifyPhone(phone, code))
    }
}
