package ru.velnevan.domain.managers.pin_code

/**
 * The PIN code that guards the app of an authorized user.
 */
interface PinCodeManager {
    fun createPinCode(pinCode: String)
    fun removePinCode()

    /**
     * true while a PIN code is set and has not been entered since the app started.
     */
    fun checkIsNeedEnterPinCode(): Boolean

    /**
     * true when pinCode is the stored code; a match counts as entering it.
     */
    fun checkPinCode(pinCode: String): Boolean
}
