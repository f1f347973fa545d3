/*
 * Turns an incoming Intent into an in-app navigation action by taking a URI and dispatching on its
 * host string. The URI comes from the Intent's data, or else from a string extra. Each host
 * handler reads query parameters (or the first path segment), parses them to Long or Int, and
 * returns silently when a required one is missing or not numeric. Handlers then call
 * DeeplinkShowScreen, sometimes after recording an analytics event or after writing fresh values
 * into ClinicFilterManager's filter settings. When filters are written, resetAllSettings is always
 * called first so values from an earlier link do not leak in.
 */
package ru.velnevan.app.managers.deeplinks.resolver

import android.content.Intent
import android.net.Uri
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.deeplinks.SelectScreen
import ru.velnevan.app.managers.deeplinks.screen.DeeplinkShowScreen
import ru.velnevan.app.ui.select_medcard.SelectMedcardPopup
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.utils.logD

/**
 * Holds no state of its own beyond the three injected collaborators, so each resolve call depends
 * only on the Intent passed in and on what those collaborators already hold.
 */
class DeepLinkResolverImpl(
    private val mainScreenContentService: MainScreenNavigateManager,
    private val clinicFilterManager: ClinicFilterManager,
    private val deeplinkShowScreen: DeeplinkShowScreen
) : DeepLinkResolver {

    /**
     * Hosts are compared to Uri.host by exact, case-sensitive string equality in resolve, so a
     * link whose host differs only in case matches nothing.
     */
    companion object {
        private const val LOG_TAG = "DeepLinkResolver"
        private const val HOST_TEL = "tel"
        private const val HOST_WEB = "web"
        private const val HOST_POST = "post"
        private const val HOST_DUTY = "duty"
        private const val HOST_SOS = "sos"
        private const val HOST_POPUP = "popup"
        private const val HOST_DOCTOR = "doctor"
        private const val HOST_RECEPTION_TYPE = "reception-type"
        private const val HOST_CLINIC = "clinic"
        private const val HOST_LABORATORY = "laboratory"

        private const val HOST_DOCTORS = "doctors"
        private const val HOST_SPECIALIZATION = "specialization"
        private const val HOST_SPECIALIZATIONS = "specializations"
        private const val HOST_CLOSE_SCREEN = "close-screen"

        private const val HOST_ONLINE = "online"

        private const val HOST_PRODUCTS = "products"
        private const val HOST_PRODUCT = "product"
        private const val HOST_CHATMK = "chatmk"
        private const val HOST_SYMPTOM_CHECKER = "symptom-checker"
        private const val HOST_SECOND_OPINION = "second-opinion"
        private const val HOST_ONBOARDING = "onboarding"

    }

    /**
     * Entry point; a host that matches no branch, including a null host, falls through the when
     * and does nothing.
     */
    override fun resolve(intent: Intent) {
        logD(LOG_TAG, "action: ${intent.action} data: ${intent.data}")

        // intent.data wins when present; extras are consulted only when data is null, and with
        // neither the method returns before any logging of the host.
        val deepLink = intent.data ?: tryExtractDeepLinkFromExtras(intent) ?: return

        logD(LOG_TAG, "host: ${deepLink.host}")
        logD(LOG_TAG, deepLink.pathSegments.joinToString(", "))

        when (deepLink.host) {
            HOST_TEL -> resolveTelHost(deepLink)
            HOST_WEB -> resolveTelWeb(deepLink)
            HOST_POST -> resolvePostHost(deepLink)
            HOST_DUTY -> resolveDutyHost(deepLink)
            HOST_SOS -> resolveSosHost()
            HOST_CLINIC -> resolveClinicHost(deepLink)
            HOST_ONLINE -> resolveOnlineHost(deepLink)
            HOST_LABORATORY -> resolveLaboratoryHost()

            HOST_SYMPTOM_CHECKER -> resolveSymptomChecker()

            HOST_SPECIALIZATIONS -> resolveSpecializationsHost(deepLink)
            HOST_PRODUCTS -> resolveProductsHost(deepLink)
            HOST_PRODUCT -> resolveProductHost(deepLink)
            HOST_RECEPTION_TYPE -> resolveReceptionHost(deepLink)
            HOST_POPUP -> resolvePopupCallHost(deepLink)
            HOST_SECOND_OPINION -> resolveSecondOpinion()
            HOST_SPECIALIZATION -> resolveSpecializationHost(deepLink)
            HOST_DOCTORS -> resolveDoctorsHost(deepLink)
            HOST_DOCTOR -> resolveDoctorHost(deepLink)
            HOST_CLOSE_SCREEN -> resolveCloseScreenHost()
            HOST_CHATMK -> resolveChatmkHost()
            HOST_ONBOARDING -> resolveOnboarding()
        }
    }

    /**
     * Открыть онбординг.
     */
    private fun resolveOnboarding() {
        deeplinkShowScreen.showOnboarding()
    }

    /**
     * Открыть симптом-чекер.
     */
    private fun resolveSymptomChecker() {
        deeplinkShowScreen.showSymptomChecker()
    }

    /**
     * Пробуем найти deeplink в extras в виде строкового значения по ключу "deepLink",
     * если action в extras равен "openDeepLink".
     */
    private fun tryExtractDeepLinkFromExtras(intent: Intent): Uri? {
        // Both the action marker and the deepLink string must be present; a missing extras bundle
        // makes getString yield null via the safe call, which fails the first check.
        if (intent.extras?.getString("action") != "openDeepLink") return null

        val deepLinkString = intent.extras?.getString("deepLink") ?: return null

        // Any exception from parsing is swallowed and reported as null, which makes resolve return
        // without acting.
        return try {
            Uri.parse(deepLinkString)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Обработка deeplink всегда второго мнения.
     */
    private fun resolveSecondOpinion() {
        deeplinkShowScreen.findCurrentMedcard(SelectScreen.SECOND_OPINION)
    }

    /**
     * Обработка deeplink списка специализаций или конкретной специализации по ID из пути.
     */
    private fun resolveSpecializationsHost(deepLink: Uri) {
        // A link with host specializations and no path opens the full list; with path /42 it opens
        // specialization 42, while a non-numeric first segment such as /abc returns without
        // opening anything.
        if (deepLink.pathSegments.isEmpty()){
            // переход ко списку всех специализаций
            deeplinkShowScreen.showAllSpecializations()
        }
        else{
            // переход к конкретной специализации
            val specializationId = deepLink.pathSegments[0].toLongOrNull() ?: return
            deeplinkShowScreen.showSpecializationDetails(specializationId)
        }
    }

    /**
     * Обработка deeplink категорий товаров.
     */
    private fun resolveProductsHost(deepLink: Uri) {
        // categoryId is optional; a missing or non-numeric value leaves productCategoryId null,
        // and that null is passed on to showShop.
        val productCategoryId = deepLink.getQueryParameter("categoryId")?.toLongOrNull()
        if (productCategoryId != null){
            // closeMainScreen runs on whichever branch is taken, always before showShop.
            deeplinkShowScreen.closeMainScreen()
        } else {
            deeplinkShowScreen.closeMainScreen()
        }
        deeplinkShowScreen.showShop(productCategoryId)
    }

    /**
     * Обработка deeplink всегда ID товара.
     */
    private fun resolveProductHost(deepLink: Uri) {
        // A missing or non-numeric id means no screen is opened.
        deepLink.getQueryParameter("id")?.toLongOrNull()?.let { id ->
            // переход к экрану товара
            deeplinkShowScreen.showProductScreen(id)
        }
    }

    /**
     * Обработка deeplink всегда с параметрами ID:
     *  - типа приёма
     *  - специализации
     *  - клиники
     */
    private fun resolveDoctorsHost(deepLink: Uri) {
        // These locals start as null and are filled from query parameters below; only clinicId may
        // stay null when the method reaches the filter update.
        var deeplinkSpecializationId: Long? = null
        var deeplinkAppointmentTypeId: Long? = null
        var deeplinkClinicId: Long? = null

        // тип приёма и специализация обязательны, клиника — нет
        deepLink.getQueryParameter("receptionId")?.let { receptionId ->
            deeplinkAppointmentTypeId = receptionId.toLongOrNull() ?: return
        } ?: return

        // Same pattern as receptionId above: an absent parameter hits the outer elvis return, and
        // a non-numeric one hits the return inside let; both leave the whole method, so the
        // filters are never reset for an incomplete link.
        deepLink.getQueryParameter("specialisationId")?.let { specializationId ->
            deeplinkSpecializationId = (specializationId.toLongOrNull() ?: return)
        } ?: return

        // clinicId is optional; when missing or not numeric the elvis keeps the current value,
        // which is still null here.
        deeplinkClinicId = deepLink.getQueryParameter("clinicId")?.toLongOrNull() ?: deeplinkClinicId

        // ставим всем параметрам значения доп фильтров приема
        clinicFilterManager.resetAllSettings()
        // Runs after resetAllSettings so only these three fields carry link values; for
        // receptionId=3&specialisationId=7 the settings become appointmentTypeId 3,
        // specializationId 7 and clinicId null.
        clinicFilterManager.filterSettings.apply {
            appointmentTypeId = deeplinkAppointmentTypeId
            specializationId = deeplinkSpecializationId
            clinicId = deeplinkClinicId
        }

        // Medcard lookup for the doctors screen is started only after the filter settings are in
        // place.
        deeplinkShowScreen.findCurrentMedcard(screen = SelectScreen.DOCTORS)
    }

    /**
     * Обработка deeplink всегда с параметрами ID:
     *  - доктора
     *  - типа приёма
     *  - специализации
     *  - медкарты
     */
    private fun resolveDoctorHost(deepLink: Uri) {
        // Doctor id, reception id, specialisation id and ageGroup are all required, and any one
        // missing or unparsable ends the method; emcId alone is optional.
        val doctorId = deepLink.getQueryParameter("id")?.toLongOrNull() ?: return
        val appointmentTypeId = deepLink.getQueryParameter("receptionId")?.toLongOrNull() ?: return
        val specializationId = deepLink.getQueryParameter("specialisationId")?.toLongOrNull() ?: return
        val ageGroup = deepLink.getQueryParameter("ageGroup")?.toIntOrNull() ?: return
        val emcId = deepLink.getQueryParameter("emcId")?.toLongOrNull()
        // ageGroup must parse as an Int, but only 1 and 2 map to a group; ageGroup=3 still
        // proceeds, with a null group.
        val converterAgeGroup = when (ageGroup) {
            1 -> SelectMedcardPopup.AgeGroup.CHILD
            2 -> SelectMedcardPopup.AgeGroup.ADULT
            else -> null
        }

        deeplinkShowScreen.findCurrentMedcard(
            screen = SelectScreen.DOCTOR,
            doctorId = doctorId,
            specializationId = specializationId,
            appointmentTypeId = appointmentTypeId,
            emcId = emcId,
            ageGroup = converterAgeGroup
        )
    }

    /**
     * Обработка deeplink экстренного вызова.
     */
    private fun resolveSosHost() {
        // The emergency event is tracked before the call popup is shown, and this path takes no
        // parameters.
        AnalyticalService.trackEvent(MetricType.EMERGENCY.value)
        deeplinkShowScreen.showCallPopup()
    }

    /**
     * Обработка deeplink всегда с параметрами ID:
     *  - специализации
     *  - медкарты
     */
    private fun resolveDutyHost(deepLink: Uri) {
        // ИД специализации из диплинка (дежурный врач)
        val specializationId = deepLink.getQueryParameter("specialisationId")?.toLongOrNull() ?: return

        // ИД медкарты, необязательный
        val emcIdParameter = deepLink.getQueryParameter("emcId")?.toLongOrNull()

        // ИД группы медкарт (1 — дети)
        val isItChild = deepLink.getQueryParameter("ageGroup")?.toIntOrNull()?.let { it == 1} ?: return

        // isItChild is true only for ageGroup=1; ageGroup=2 gives false, while a missing or
        // non-numeric ageGroup returns before this call.
        deeplinkShowScreen.onDutySpecializationClicked(specializationId, emcIdParameter, isItChild)
    }

    /**
     * Обработка deeplink чата.
     */
    private fun resolveChatmkHost() {
        // Chat is opened with force = true, then the event is tracked, then the main screen is
        // closed, in that order.
        mainScreenContentService.openMenu(Menu.CHAT, force = true)
        AnalyticalService.trackEvent(MetricType.CHAT.value)
        deeplinkShowScreen.closeMainScreen()
    }

    /**
     * Обработка deeplink лабораторных исследований.
     */
    private fun resolveLaboratoryHost() {
        deeplinkShowScreen.showGroupAnalyzes()
    }

    /**
     * Обработка deeplink всегда с параметрами ID:
     *  - типа приёма
     *  - специализации
     *  - медкарты
     */
    private fun resolveOnlineHost(deepLink: Uri) {
        // ИД типа приемки. clinic или online
        val appointmentTypeId = deepLink.getQueryParameter("receptionTypeId")?.toLongOrNull() ?: return
        // ИД специализации из диплинка, необязательный
        val specializationId = deepLink.getQueryParameter("specialisationId")?.toLongOrNull()
        // ИД медкарты, необязательный
        val emcIdParameter = deepLink.getQueryParameter("emcId")?.toLongOrNull()

        // ИД группы медкарт (взрослые/дети)
        val ageGroupParameter = deepLink.getQueryParameter("ageGroup")?.toIntOrNull()
        // Same mapping as elsewhere: 1 gives CHILD, 2 gives ADULT, and a missing or other value
        // gives null, which does not stop the call.
        val converterAgeGroup = when (ageGroupParameter) {
            1 -> SelectMedcardPopup.AgeGroup.CHILD
            2 -> SelectMedcardPopup.AgeGroup.ADULT
            else -> null
        }

        // аналитика
        if (appointmentTypeId == 1L) {
            // Only appointment types 1 and 2 produce an event; another id such as 5 still reaches
            // selectType with no event recorded.
            AnalyticalService.trackEvent(MetricType.ONLINE.value)
        } else if (appointmentTypeId == 2L) {
            AnalyticalService.trackEvent(MetricType.CLINIC.value)
        }

        // Argument order is specialization, appointment type, medcard, age group; only the
        // appointment type is guaranteed non-null here.
        deeplinkShowScreen.selectType(specializationId, appointmentTypeId, emcIdParameter, converterAgeGroup)
    }

    /**
     * Обработка deeplink всегда с параметрами ID:
     *  - типа приёма
     *  - специализации
     *  - медкарты
     */
    private fun resolveClinicHost(deepLink: Uri) {
        // ИД типа приемки. clinic или online
        val appointmentTypeId = deepLink.getQueryParameter("receptionTypeId")?.toLongOrNull() ?: return
        // ИД специализации из диплинка, необязательный
        val specializationId = deepLink.getQueryParameter("specialisationId")?.toLongOrNull()
        // ИД медкарты, необязательный
        val emcIdParameter = deepLink.getQueryParameter("emcId")?.toLongOrNull()

        // ИД группы медкарт (взрослые/дети)
        val ageGroupParameter = deepLink.getQueryParameter("ageGroup")?.toIntOrNull()
        // Handling matches resolveOnlineHost step for step, so the online and clinic hosts differ
        // only in the host name and behave the same for the same parameters.
        val converterAgeGroup = when (ageGroupParameter) {
            1 -> SelectMedcardPopup.AgeGroup.CHILD
            2 -> SelectMedcardPopup.AgeGroup.ADULT
            else -> null
        }

        // аналитика
        if (appointmentTypeId == 1L) {
            // The tracked event depends on receptionTypeId, not on the host, so a clinic-host link
            // with receptionTypeId=1 records the ONLINE event.
            AnalyticalService.trackEvent(MetricType.ONLINE.value)
        } else if (appointmentTypeId == 2L) {
            AnalyticalService.trackEvent(MetricType.CLINIC.value)
        }

        // Same argument order as in resolveOnlineHost.
        deeplinkShowScreen.selectType(specializationId, appointmentTypeId, emcIdParameter, converterAgeGroup)
    }

    /**
     * Takes no parameters and only closes the main screen.
     */
    private fun resolveCloseScreenHost() {
        deeplinkShowScreen.closeMainScreen()
    }

    /**
     * Обработка deeplink всегда с параметром ID специализации.
     */
    private fun resolveReceptionHost(deepLink: Uri) {
        // быстрая запись на прием: выставляем фильтры приема
        // и открываем детали специализации

        deepLink.getQueryParameter("specialisationId")?.let { specializationId ->
            // берем из диплинка ид специализации
            val deeplinkSpecializationId = specializationId.toLongOrNull() ?: return
            // ставим всем параметрам значения доп фильтров приема
            clinicFilterManager.resetAllSettings()
            // this is needed on specializationId because the let parameter of the same name, a
            // String, would otherwise shadow the property; appointmentTypeId is always set to 1 on
            // this path, after the reset.
            clinicFilterManager.filterSettings.apply {
                appointmentTypeId = 1
                this.specializationId = deeplinkSpecializationId
            }
            // A missing specialisationId skips the whole let block, so neither the filters nor the
            // screen change.
            deeplinkShowScreen.showSpecializationDetails(deeplinkSpecializationId)
        }

    }

    /**
     * Обработка deeplink всегда с параметрами ID:
     *  - специализации
     *  - медкарты
     */
    private fun resolveSpecializationHost(deepLink: Uri) {
        // specialisationId and ageGroup are required, and either one missing or non-numeric
        // returns; ageGroup=0 parses and proceeds with a null group.
        deepLink.getQueryParameter("specialisationId")?.let { specializationId ->
            val specialisationId = specializationId.toLongOrNull() ?: return
            // ИД медкарты, необязательный
            val emcIdParameter = deepLink.getQueryParameter("emcId")?.toLongOrNull()

            // ИД группы медкарт (взрослые/дети)
            val ageGroupParameter = deepLink.getQueryParameter("ageGroup")?.toIntOrNull() ?: return
            val converterAgeGroup = when (ageGroupParameter) {
                1 -> SelectMedcardPopup.AgeGroup.CHILD
                2 -> SelectMedcardPopup.AgeGroup.ADULT
                else -> null
            }
            deeplinkShowScreen.findCurrentMedcard(
                screen = SelectScreen.SPECIALIZATION_DETAILS,
                specializationId = specialisationId,
                emcId = emcIdParameter,
                ageGroup = converterAgeGroup
            )
        }
    }

    /**
     * Обработка deeplink попапа совершения звонка.
     */
    private fun resolvePopupCallHost(deepLink: Uri) {
        // callCardId is optional; a missing or non-numeric value is passed on as null.
        val callCardId = deepLink.getQueryParameter("callCardId")?.toLongOrNull()
        deeplinkShowScreen.showCallPopup(callCardId)
    }

    /**
     * Обработка deeplink почтовых диплинков.
     */
    private fun resolvePostHost(deepLink: Uri) {
        // A missing mail parameter becomes an empty string rather than stopping the call.
        val mail = deepLink.getQueryParameter("mail") ?: ""
        deeplinkShowScreen.showAppMail(mail)
    }

    /**
     * Обработка телефонных deeplink.
     */
    private fun resolveTelHost(deepLink: Uri) {
        // A missing phone parameter becomes an empty string, which is still passed to showPhone.
        val phoneNumber = deepLink.getQueryParameter("phone") ?: ""
        deeplinkShowScreen.showPhone(phoneNumber)
    }

    /**
     * Обработка веб deeplink.
     */
    private fun resolveTelWeb(deepLink: Uri) {
        // The host query parameter, not the URI host, picks the branch; a missing value becomes an
        // empty string and goes to showWebView.
        val host = deepLink.getQueryParameter("host") ?: ""
        // The check is a case-sensitive substring match, so any value containing symptom goes
        // through medcard selection for the symptom-checker web view and carries the host string
        // with it.
        if (host.contains("symptom")){
            deeplinkShowScreen.findCurrentMedcard(SelectScreen.SYMPTOM_CHECKER_WEB_VIEW, host = host)
        }
        else{
            deeplinkShowScreen.showWebView(host)
        }
    }

}
