/*
 * Declares the navigation actions a deeplink can trigger: opening app screens and popups, passing
 * phone numbers and mail addresses to other apps, and flows that depend on login or on the user's
 * current medcard.
 */
package ru.velnevan.app.managers.deeplinks.screen

import ru.velnevan.app.managers.deeplinks.SelectScreen
import ru.velnevan.app.ui.select_medcard.SelectMedcardPopup

interface DeeplinkShowScreen {

    fun showGroupAnalyzes()

    fun showSpecializationDetails(id: Long)

    fun showProductScreen(productId: Long)

    /**
     * The shop catalogue, with the category preselected when given.
     */
    fun showShop(categoryId: Long?)

    fun showAuthorizationScreen()

    fun closeMainScreen()

    fun showDetailsScreen(id: Long)

    fun showSymptomChecker()

    fun showOnboarding()

    fun selectType(specialisationId: Long?, receptionTypeId: Long, emcId: Long?, ageGroup: SelectMedcardPopup.AgeGroup? = null)

    fun onDutySpecializationClicked(specializationId: Long, emcId: Long?, forChild: Boolean)

    fun showWebView(host: String)

    /**
     * With a null callCardId the implementation shows the ambulance call popup instead of a card's
     * call popup.
     */
    fun showCallPopup(callCardId: Long? = null)

    fun showAllSpecializations()

    /**
     * screen picks the destination once a current medcard is found; the other arguments default to
     * null, so callers pass only what that destination uses.
     */
    fun findCurrentMedcard(screen: SelectScreen,
                                   doctorId: Long? = null,
                                   specializationId: Long? = null,
                                   appointmentTypeId: Long? = null,
                                   emcId: Long? = null,
                                   ageGroup: SelectMedcardPopup.AgeGroup? = null,
                                   host: String? = null)

    fun showPhone(number: String)

    fun showAppMail(mail: String)
}
