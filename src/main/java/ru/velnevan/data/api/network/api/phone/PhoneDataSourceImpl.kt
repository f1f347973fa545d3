/*
 * Wraps the phone endpoints of PhoneApi. Each method builds a request body and runs the call
 * through executeWithResponse from RetrofitDataSource. The two auth methods share postPhoneAuth
 * and return its AuthData payload. The send-code and confirmation pair return the Boolean from
 * checkForSuccess instead.
 */
package ru.velnevan.data.api.network.api.phone

import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.AuthData
import ru.velnevan.data.api.network.requests.PostPhoneAuthRequestBody
import ru.velnevan.data.api.network.requests.PostPhoneConfirmationRequestBody
import ru.velnevan.data.api.network.requests.PostPhoneSendCodeRequestBody

class PhoneDataSourceImpl (private val phoneApi: PhoneApi):
    PhoneDataSource, RetrofitDataSource {

    /**
     * Only phone and isSMSConfirm are set on the auth body. A reply that is not successful, or is
     * successful but has null data, raises a plain Exception with no message.
     */
    override fun sendPhone(phone: String, isSMSConfirm: Boolean): AuthData {
        val response = executeWithResponse {
            phoneApi.postPhoneAuth(PostPhoneAuthRequestBody(phone = phone, isSMSConfirm = isSMSConfirm))
        }
        return when {
            response.success -> response.data ?: throw Exception()
            else -> throw Exception() //TODO make unsuccessful Exeptions
        }
    }

    /**
     * This hits the same postPhoneAuth endpoint as sendPhone, but the body carries codeSMS and
     * newsletterStatus instead of isSMSConfirm. Only those body fields set it apart from
     * sendPhone. It handles failure the same way.
     */
    override fun sendCode(phone: String, code: String, newsletterStatus: Boolean): AuthData {
        val response = executeWithResponse {
            phoneApi.postPhoneAuth(PostPhoneAuthRequestBody(phone = phone, codeSMS = code, newsletterStatus = newsletterStatus))
        }
        return when {
            response.success -> response.data ?: throw Exception()
            else -> throw Exception() //TODO make unsuccessful Exeptions
        }
    }

    /**
     * No payload is read here, so the result is just the outcome of checkForSuccess on the reply.
     */
    override fun sendPhoneForVerify(phone: String): Boolean {
        return executeWithResponse {
            phoneApi.postPhoneSendCode(PostPhoneSendCodeRequestBody(phone = phone))
        }.checkForSuccess()
    }

    /**
     * The code goes into the body's smsCode field next to the phone it was sent to.
     */
    override fun verifyPhone(phone: String, code: String): Boolean {
        return executeWithResponse {
            phoneApi.postPhoneConfirmation(PostPhoneConfirmationRequestBody(phone = phone, smsCode = code))
        }.checkForSuccess()
    }
}
