/*
 * Declares the phone flow: sending a phone with an SMS-confirmation flag, sending a code with a
 * newsletter choice, and a separate pair that sends and verifies a phone, returning Booleans.
 */
package ru.velnevan.data.api.network.api.phone

import ru.velnevan.data.api.network.models.AuthData

interface PhoneDataSource {
    fun sendPhone(phone: String, isSMSConfirm: Boolean): AuthData
    fun sendCode(phone: String, code: String, newsletterStatus: Boolean): AuthData
    fun sendPhoneForVerify(phone: String): Boolean
    fun verifyPhone(phone: String, code: String): Boolean
}
