/*
 * Carries out deeplink navigation by pushing screens through ScreensManager, or by handing phone
 * numbers and mail addresses to StartActivitiesManager. Flows that need a logged-in user store a
 * pending action, start listening for the login event and show the authorization suggestion. When
 * login completes, the action closes that screen and continues. Most booking flows go through
 * findCurrentMedcard, which takes the medcard flagged current and passes its id to
 * showSelectScreenAfterFindCurrentMedcard. That method switches on SelectScreen to the target
 * screen and fills missing ids with 0.
 */
package ru.velnevan.app.managers.deeplinks.screen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

import org.joda.time.LocalDate
import org.joda.time.Period

import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.managers.deeplinks.SelectScreen
import ru.velnevan.app.ui.all_specializations.AllSpecializationsScreen
import ru.velnevan.app.ui.ambulance_call.AmbulanceCallPopup
import ru.velnevan.app.ui.authorization_suggest.AuthorizationSuggestWrapperFragment
import ru.velnevan.app.ui.call_popup.CallPopup
import ru.velnevan.app.ui.clinic.ClinicsScreen
import ru.velnevan.app.ui.create_order.CreateOrderScreen
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.doctors.DoctorsScreen
import ru.velnevan.app.ui.groups_analyzes.GroupsAnalyzesScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.main.shop.ShopMainFragment
import ru.velnevan.app.ui.main.shop.productcard.ProductCardScreen
import ru.velnevan.app.ui.on_boarding.OnBoardingScreen
import ru.velnevan.app.ui.questionnaire.QuestionnaireScreen
import ru.velnevan.app.ui.second_opinion.SecondOpinionScreen
import ru.velnevan.app.ui.select_appointment_time.SelectAppointmentTimeScreen
import ru.velnevan.app.ui.select_medcard.SelectMedcardPopup
import ru.velnevan.app.ui.simptom.SymptomScreen
import ru.velnevan.app.ui.specialization.SpecializationScreen
import ru.velnevan.app.ui.specialization_details.SpecializationDetailsScreen
import ru.velnevan.app.ui.webview_screen.WebViewScreen
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.managers.MedcardsManager
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager

class DeeplinkShowScreenImpl(
    private val screensManager: ScreensManager,
    private val translationInteractor: TranslationInteractor,
    private val clinicFilterManager: ClinicFilterManager,
    private val flavorsProvider: FlavorsProvider,
    private val startActivitiesManager: StartActivitiesManager,
    private val medcardsManager: MedcardsManager,
    private val userSession: UserSession
) : DeeplinkShowScreen, CoroutineScope {

    /**
     * Coroutines launched here are children of job, so cancelling job stops the login
     * subscription. The getter reads job only on access, so its declaration after this property
     * causes no problem.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    private val job = Job()
    /**
     * Holds at most one pending post-login action; a later unauthorized call replaces the earlier
     * one.
     */
    private var onAuthorizationCompleteAction: (() -> Unit)? = null
    /**
     * Kept so each new subscription can cancel the previous one, which leaves at most one listener
     * on the login flow.
     */
    private var authorizationCompleteJob: Job? = null

    override fun showGroupAnalyzes() {
        // The action is stored before subscribing and before showing the authorization screen, so
        // a login event never finds it missing.
        if (userSession.isAuthorized().not()) {
            onAuthorizationCompleteAction = {
                if (screensManager.verifyShowScreen(AuthorizationSuggestWrapperFragment::class.java.name)) {
                    screensManager.closeTopScreen()
                    findCurrentMedcard(SelectScreen.GROUP_ANALYZES)
                }
            }
            subscribeOnAuthorizationComplete()
            showAuthorizationScreen()
        } else {
            findCurrentMedcard(SelectScreen.GROUP_ANALYZES)
        }
    }

    override fun showSpecializationDetails(id: Long) {
        screensManager.showScreen(SpecializationDetailsScreen.newInstance(id))
    }

    override fun showProductScreen(productId: Long) {
        screensManager.showScreen(ProductCardScreen.newInstance(productId, null))
    }

    override fun showShop(categoryId: Long?) {
        screensManager.showScreen(ShopMainFragment.newInstance(categoryId))
    }

    override fun showAuthorizationScreen() {
        screensManager.showScreen(
            AuthorizationSuggestWrapperFragment.newInstance(
                translationInteractor.findTranslationInCache(
                    "authorize.suggest.text"
                )
            ),
            tag = AuthorizationSuggestWrapperFragment::class.java.name
        )
    }

    override fun closeMainScreen() {
        screensManager.closeUntil(MainScreen::class.java)
    }

    override fun showDetailsScreen(id: Long) {
        screensManager.showScreen(
            SpecializationScreen.newInstance(id)
        )
    }

    private fun subscribeOnAuthorizationComplete() {
        // Cancelling first stops two collectors from both taking the same pending action.
        authorizationCompleteJob?.cancel()
        authorizationCompleteJob = launch {
            flowHandler(userSession.onUserLoggedMutableSharedFlow, {
                // The field is cleared before invoking, so an action runs at most once even if the
                // flow emits again.
                val action = onAuthorizationCompleteAction
                onAuthorizationCompleteAction = null
                action?.invoke()
            })
        }
    }

    private fun showSpecialization(specializationId: Long, receptionTypeId: Long) {

        // Resetting first keeps filter values from an earlier search from mixing with the two set
        // below.
        clinicFilterManager.resetAllSettings()
        clinicFilterManager.filterSettings.apply {
            this.specializationId = specializationId
            this.appointmentTypeId = receptionTypeId
        }

        // Only 2 and 1 open a screen; for any other receptionTypeId the filter is still updated
        // but nothing is shown.
        if (receptionTypeId == 2L) {
            screensManager.showScreen(ClinicsScreen())
        } else if (receptionTypeId == 1L) {
            screensManager.showScreen(DoctorsScreen.newInstance())
        }
    }

    override fun onDutySpecializationClicked(specializationId: Long, emcId: Long?, forChild: Boolean) {
        if (userSession.isAuthorized().not()) {
            onAuthorizationCompleteAction = {
                if (screensManager.verifyShowScreen(AuthorizationSuggestWrapperFragment::class.java.name)) {
                    screensManager.closeTopScreen()
                    // specializationId goes in positionally as the doctorId argument, which the
                    // DUTY branch reads.
                    findCurrentMedcard(SelectScreen.DUTY, specializationId, emcId)
                }
            }
            subscribeOnAuthorizationComplete()
            showAuthorizationScreen()
        } else {
            findCurrentMedcard(SelectScreen.DUTY, specializationId, emcId)
        }
    }

    override fun findCurrentMedcard(
        screen: SelectScreen,
        doctorId: Long?,
        specializationId: Long?,
        appointmentTypeId: Long?,
        emcId: Long?,
        ageGroup: SelectMedcardPopup.AgeGroup?,
        host: String?
    ) {
        
            // Only the first medcard with current set is used; when none is flagged, nothing is
            // shown and the call returns silently.
            medcardsManager.getMedcards().firstOrNull {
                it.current
            }?.let {
                showSelectScreenAfterFindCurrentMedcard(
                    screen = screen,
                    medcardId = it.id,
                    doctorId = doctorId,
                    specializationId = specializationId,
                    appointmentTypeId = appointmentTypeId,
                    host = host
                )
            }
    }

    override fun showPhone(number: String) {
        startActivitiesManager.openPhoneApp(number)
    }

    override fun showAppMail(mail: String) {
        startActivitiesManager.openAppSendMail(mail)
    }


    override fun selectType(specialisationId: Long?, receptionTypeId: Long, emcId: Long?, ageGroup: SelectMedcardPopup.AgeGroup?) {
        // The OMS flavor and unauthorized users both skip the medcard lookup and open
        // SpecializationScreen with the reception type id.
        if (flavorsProvider.flavor == Flavor.OMS) {
            return showDetailsScreen(receptionTypeId)
        }
        if (userSession.isAuthorized().not()) {
            return showDetailsScreen(receptionTypeId)
        }

        // Named arguments matter here because findCurrentMedcard has several adjacent nullable
        // Long parameters.
        findCurrentMedcard(SelectScreen.ONLINE_OR_CLINIC, specializationId = specialisationId, appointmentTypeId = receptionTypeId, emcId = emcId, ageGroup = ageGroup)
    }

    override fun showSymptomChecker() {
        screensManager.showScreen(QuestionnaireScreen())
    }

    override fun showOnboarding() {
        screensManager.showScreen(OnBoardingScreen())
    }

    override fun showAllSpecializations() {
        screensManager.showScreen(AllSpecializationsScreen())
    }

    override fun showCallPopup(callCardId: Long?) {
        // A non-null card id opens that card's call popup; otherwise the ambulance call popup is
        // shown.
        if (callCardId != null) {
            screensManager.showScreen(CallPopup.newInstance(callCardId))
        } else {
            screensManager.showScreen(AmbulanceCallPopup())
        }
    }

    override fun showWebView(host: String) {
        screensManager.showScreen(
            WebViewScreen.newInstance(
                url = host
            )
        )
    }


    private fun showSelectScreenAfterFindCurrentMedcard(
        screen: SelectScreen,
        medcardId: Long? = null,
        doctorId: Long? = null,
        specializationId: Long? = null,
        appointmentTypeId: Long? = null,
        host: String? = null
    ) {
        // The branches read only some of the ids; a missing id becomes 0 before it reaches a
        // screen. For example, SELECT_TIME with only doctorId 5 opens the time screen with (5, 0,
        // 0).
        when (screen) {
            SelectScreen.DOCTOR -> screensManager.showScreen(
                DoctorScreen.newInstance(
                    DoctorScreenData(
                        doctorId = doctorId ?: 0,
                        specializationId = specializationId ?: 0,
                        type = appointmentTypeId,
                        isAdultPatient = true
                    )
                )
            )
            SelectScreen.DOCTORS -> screensManager.showScreen(
                DoctorsScreen()
            )
            SelectScreen.SELECT_TIME -> screensManager.showScreen(
                SelectAppointmentTimeScreen.newInstance(doctorId ?: 0, specializationId ?: 0, appointmentTypeId ?: 0)
            )
            SelectScreen.GROUP_ANALYZES -> screensManager.showScreen(
                GroupsAnalyzesScreen(),
                tag = GroupsAnalyzesScreen::class.java.name
            )
            SelectScreen.SPECIALIZATION_DETAILS -> showSpecializationDetails(specializationId ?: 0)
            // Without a specialization there are no filters to set, so the details screen opens
            // for the appointment type instead.
            SelectScreen.ONLINE_OR_CLINIC -> {
                if (specializationId == null) {
                    showDetailsScreen(appointmentTypeId ?: 0)
                } else {
                    showSpecialization(specializationId, appointmentTypeId ?: 0)
                }
            }
            // For duty slots the specialization id arrives in the doctorId slot
            SelectScreen.DUTY -> addDutySlotToBasket(medcardId = medcardId, specializationId = doctorId ?: 0)
            // host carries the URL template that mapUrl fills from this medcard.
            SelectScreen.SYMPTOM_CHECKER_WEB_VIEW -> {
                getInfoMedcard(host, medcardId ?: 0)
            }
            // SECOND_OPINION is the only branch that passes the medcard id straight to a screen.
            SelectScreen.SECOND_OPINION -> {
                screensManager.showScreen(
                    SecondOpinionScreen.newInstance(medcardId ?: 0)
                )
            }
            else -> {

            }
        }
    }

    private fun getInfoMedcard(url: String?, medcardId: Long) {
        // The medcard is looked up again by id to read its birthday and gender. If no medcard has
        // this id, no screen is shown.
        medcardsManager.getMedcards().firstOrNull {
            it.id == medcardId
        }?.let {
            screensManager.showScreen(
                SymptomScreen.newInstance(
                    title = null,
                    url = mapUrl(url ?: "", it)
                ),
                tag = SymptomScreen::class.java.name
            )
        }
    }

    private fun mapUrl(url: String, medcard: Medcard): String {
        // Age is the number of whole years from birthday to today. A null birthday leaves age
        // null, so {age} becomes an empty string.
        val age = medcard.birthday?.let { Period(it, LocalDate()).years }
        val medcardId = medcard.id
        // Only the {user_id} match ignores case; the other placeholders must match exactly. Both
        // {user_id} and {emc_id} receive the medcard id. Example: "q?u={USER_ID}&a={age}" with id
        // 42 and a birthday 30 years ago becomes "q?u=42&a=30".
        return url.replace("{user_id}", medcardId.toString(), true)
            .replace("{emc_id}", medcard.id.toString())
            .replace("{gender}", medcard.genderId.toString())
            .replace("{age}", age?.toString().orEmpty())
            .replace("{apptype}", "b2b")
            .replace("{OStype}", "Android")
    }

    private fun addDutySlotToBasket(medcardId: Long? = null, specializationId: Long) {
        // The order screen opens with isDuty and isFromFind set. medcardId may be null if the
        // caller passes none.
        screensManager.showScreen(
            CreateOrderScreen.newInstance(
                ConfirmCreateOrder(
                    medcardId = medcardId,
                    specializationId = specializationId,
                    isDuty = true,
                    isFromFind = true
                )
            )
        )
    }
}
