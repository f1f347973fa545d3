/*
 * Stores the code as a preference string, while the entered flag lives only in memory, so it is
 * false again after every process start.
 */
package ru.velnevan.domain.managers.pin_code

import android.content.SharedPreferences

/**
 * Keeps the PIN code in shared preferences. Creating the code also counts as entering it.
 */
class PinCodeManagerImpl(
    private val sharedPreferences: SharedPreferences
) : PinCodeManager {

    private var entered = false

    override fun createPinCode(pinCode: String) {
        sharedPreferences.edit().putString(PREF_PIN_CODE, pinCode).apply()
        entered = true
    }

    /**
     * entered is left as it is; with no stored code checkIsNeedEnterPinCode is false anyway.
     */
    override fun removePinCode() {
        sharedPreferences.edit().remove(PREF_PIN_CODE).apply()
    }

    override fun checkIsNeedEnterPinCode(): Boolean =
        !entered && sharedPreferences.getString(PREF_PIN_CODE, null) != null

    /**
     * With no code stored this is always false, since null never equals a string.
     */
    override fun checkPinCode(pinCode: String): Boolean =
        (sharedPreferences.getString(PREF_PIN_CODE, null) == pinCode).also { if (it) entered = true }

    private companion object {
        const val PREF_PIN_CODE = "PREF_PIN_CODE"
    }
}
