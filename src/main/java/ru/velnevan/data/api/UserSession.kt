/*
 * Declares the contract for a user session: tokens, registration, authorization and onboarding
 * flags, language choice, push and chat settings, support contacts, and shared flows that announce
 * login, logout and language changes. Callers store tokens and flags through the save, set and
 * mark methods, read them back through the matching getters, and call logout to clear the session.
 */
package ru.velnevan.data.api

import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.SupportMail
import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.data.api.network.models.SupportSocial

interface UserSession {
    val onUserLoggedMutableSharedFlow: MutableSharedFlow<Unit>
    val onUserLoggedOutMutableSharedFlow: MutableSharedFlow<Unit>
    val onLanguageChanged: MutableSharedFlow<Unit>

    var chatOpen: Boolean

    var supportEmails: List<SupportMail>
    var supportPhones: List<SupportPhone>
    var supportSocials: List<SupportSocial>

    fun saveUserRegistered(value: Boolean)
    fun isUserRegistered(): Boolean
    fun saveUserAuthorized()
    /**
     * A null isAnonym is meant to leave any earlier anonymous flag as it was.
     */
    fun saveAuthorizationData(token: String, refreshToken: String, isAnonym: Boolean? = null)
    fun isAuthorized(): Boolean
    fun isAnonymAuthorized(): Boolean

    fun getUserToken(): String?
    fun getRefreshUserToken(): String?
    fun deleteUserToken()

    fun setTokenApp(token: String)
    fun getTokenApp(): String?
    fun deleteTokenApp()

    fun markOnBoardingAsWatched()
    fun isOnBoardingWatched(): Boolean

    fun getSelectedLanguage(): String
    fun changeSelectedLanguage(code: String)

    fun setPushToken(token: String)
    fun getPushToken(): String?
    fun isChatAvailable(): Boolean
    fun setChatAvailable(value: Boolean)

    fun markOnCalendarAsWatched(value: Boolean)
    fun isOnCalendarWatched(): Boolean

    /**
     * Passing true skips the delayed logged-out event; stored session data is cleared either way.
     */
    fun logout(refreshTokenNull: Boolean = false)
}
