/*
 * Gathers into one list the Koin modules the app's DI container loads: the data, domain and app
 * modules first, then the manager and service modules, then one module per screen, popup or step.
 * The list only holds references; Koin builds a dependency instance when it is first requested, so
 * a lookup from one module into another does not depend on list position. dataModule, domainModule
 * and appModule are used without imports, so they are declared in this same package. A screen
 * whose module is left out of the list has nothing to inject and fails when Koin tries to resolve
 * its dependencies.
 */
package ru.velnevan.app.koin

import org.koin.core.module.Module
import ru.velnevan.app.android.incomingCallModule
import ru.velnevan.app.managers.deeplinks.deepLinksModule
import ru.velnevan.app.managers.managersModule
import ru.velnevan.app.managers.pushModule
import ru.velnevan.app.services.deviceTimezoneModule
import ru.velnevan.app.services.dialogOverwritingModule
import ru.velnevan.app.services.servicesModule
import ru.velnevan.app.ui.about_us.aboutUsScreenModule
import ru.velnevan.app.ui.access_denied.accessDeniedPopupModule
import ru.velnevan.app.ui.activate_product.activateProductScreenModule
import ru.velnevan.app.ui.all_specializations.allSpecializationsScreenModule
import ru.velnevan.app.ui.ambulance_call.ambulanceCallPopupModule
import ru.velnevan.app.ui.analyses_details.analysisDetailsScreenModule
import ru.velnevan.app.ui.analyzes.analyzesScreenModule
import ru.velnevan.app.ui.analyzes_basket.analyzesBasketScreenModule
import ru.velnevan.app.ui.analyzes_order.analyzesOrderScreenModule
import ru.velnevan.app.ui.application_evaluation.appEvaluationPopupModule
import ru.velnevan.app.ui.bank_cards.bankCardsScreenModule
import ru.velnevan.app.ui.bind_bank_card.bindBankCardScreenModule
import ru.velnevan.app.ui.call.callScreenModule
import ru.velnevan.app.ui.call_popup.callPopupModule
import ru.velnevan.app.ui.cancellation_reasons.cancellationReasonsPopupModule
import ru.velnevan.app.ui.change_email.changeEmailScreenModule
import ru.velnevan.app.ui.change_medcard.changeMedcardPopupModule
import ru.velnevan.app.ui.change_phone_number.changeNumberScreenModule
import ru.velnevan.app.ui.chat.chatScreenModule
import ru.velnevan.app.ui.choice_communication.choiceCommunicationPopupModule
import ru.velnevan.app.ui.clinic.clinicsScreenModule
import ru.velnevan.app.ui.clinic_filter.clinicFilterScreenModule
import ru.velnevan.app.ui.comment.commentPopupModule
import ru.velnevan.app.ui.complete_consultation_review.completeConsultationReviewPopupModule
import ru.velnevan.app.ui.confirm_create_appeal.confirmCreateAppealPopupModule
import ru.velnevan.app.ui.confirm_create_order.confirmCreateOrderPopupModule
import ru.velnevan.app.ui.consultation_details.consultationDetailsScreenModule
import ru.velnevan.app.ui.consultation_evaluation.evaluationPopupModule
import ru.velnevan.app.ui.consultation_info.consultationInfoPopupModule
import ru.velnevan.app.ui.consultation_results.consultationResultsScreenModule
import ru.velnevan.app.ui.consultation_started.consultationStartedPopupModule
import ru.velnevan.app.ui.create_appeal.createAppealScreenModule
import ru.velnevan.app.ui.create_medcard.createMedcardScreenModule
import ru.velnevan.app.ui.create_order.createOrderScreenModule
import ru.velnevan.app.ui.date_picker.datePickerPopupModule
import ru.velnevan.app.ui.denote_reason.denoteReasonPopupModule
import ru.velnevan.app.ui.dialogs.items_popup.itemsPopupModule
import ru.velnevan.app.ui.dialogs.single_picker.singlePickerDrumPopupModule
import ru.velnevan.app.ui.doctor.doctorScreenModule
import ru.velnevan.app.ui.doctor_reviews.doctorReviewsScreenModule
import ru.velnevan.app.ui.doctors.doctorsScreenModule
import ru.velnevan.app.ui.documents.documentsScreenModule
import ru.velnevan.app.ui.enter_promo_code.enterPromoCodeScreenModule
import ru.velnevan.app.ui.events_list.eventsListScreenModule
import ru.velnevan.app.ui.file.file_addition.fileAdditionScreenModule
import ru.velnevan.app.ui.file.file_editor.fileEditorScreenModule
import ru.velnevan.app.ui.gift.giftPopupModule
import ru.velnevan.app.ui.groups_analyzes.groupsAnalyzesScreenModule
import ru.velnevan.app.ui.incoming_call.incomingCallActivityModule
import ru.velnevan.app.ui.lab_analyses.laboratories_popup.laboratoryInfoPopupModule
import ru.velnevan.app.ui.labaratory.details.laboratoryDetailsPopupModule
import ru.velnevan.app.ui.labaratory.lab_list.labListScreenModule
import ru.velnevan.app.ui.labaratory.lab_map.labMapScreenModule
import ru.velnevan.app.ui.lead_to_esia.leadToEsiaPopupModule
import ru.velnevan.app.ui.login.code.loginCodeScreenModule
import ru.velnevan.app.ui.login.phone.loginPhoneScreenModule
import ru.velnevan.app.ui.main.calendar.calendarScreenModule
import ru.velnevan.app.ui.main.chat_assistant.chatMainFragmentModule
import ru.velnevan.app.ui.main.files.filesScreenModule
import ru.velnevan.app.ui.main.mainScreenModule
import ru.velnevan.app.ui.main.medcard.medcardScreenModule
import ru.velnevan.app.ui.main.medcards.medcardsScreenModule
import ru.velnevan.app.ui.main.records.archive.archiveScreenModule
import ru.velnevan.app.ui.main.records.medcard.medcardFragmentModule
import ru.velnevan.app.ui.main.records.medcard_info.medcardInfoPopupModule
import ru.velnevan.app.ui.main.records.planned.plannedFragmentModule
import ru.velnevan.app.ui.main.settings.settingsPopupModule
import ru.velnevan.app.ui.main.settings_old.settingsMainFragmentModule
import ru.velnevan.app.ui.main.shop.product_specialists.productSpecialistsScreenModule
import ru.velnevan.app.ui.main.shop.productcard.productCardScreenModule
import ru.velnevan.app.ui.main.shop.shopMainFragmentModule
import ru.velnevan.app.ui.main.sign_up.signUpMainFragmentModule
import ru.velnevan.app.ui.main.stories.storiesActivityModule
import ru.velnevan.app.ui.notifications.notificationsScreenModule
import ru.velnevan.app.ui.on_boarding.onBoardingScreenModule
import ru.velnevan.app.ui.order_document.consultationDocumentScreenModule
import ru.velnevan.app.ui.order_success.orderSuccessPopupModule
import ru.velnevan.app.ui.pick_my_files.pickMyFilesScreenModule
import ru.velnevan.app.ui.pin.create.getCreatePinCodeScreenModule
import ru.velnevan.app.ui.pin.enter.enterPinCodeScreenModule
import ru.velnevan.app.ui.product.productScreenModule
import ru.velnevan.app.ui.product_bought_popup.productBoughtPopupModule
import ru.velnevan.app.ui.product_document.productDocumentsScreenModule
import ru.velnevan.app.ui.questionnaire.questionnaireScreenModule
import ru.velnevan.app.ui.questionnaire.steps.ambulance.ambulanceSuccessPopupModule
import ru.velnevan.app.ui.questionnaire.steps.answer.answerFragmentModule
import ru.velnevan.app.ui.questionnaire.steps.result.resultFragmentModule
import ru.velnevan.app.ui.questionnaire.steps.start.startFragmentModule
import ru.velnevan.app.ui.registration.confirm_phone.confirmPhoneRegistrationScreenModule
import ru.velnevan.app.ui.registration.esia.esiaRegistrationScreenModule
import ru.velnevan.app.ui.registration.profile_check.profileCheckRegistrationScreenModule
import ru.velnevan.app.ui.registration.promo_code.enterPromoCodeRegistrationScreenModule
import ru.velnevan.app.ui.registration.select_region.selectRegionRegistrationScreenModule
import ru.velnevan.app.ui.review_assistant.reviewAssistantPopupModule
import ru.velnevan.app.ui.search_doctors.searchDoctorsByNameScreenModule
import ru.velnevan.app.ui.second_opinion.secondOpinionScreenModule
import ru.velnevan.app.ui.select_appointment_time.selectAppointmentTimeScreenModule
import ru.velnevan.app.ui.select_bank_card.selectBankCardScreenModule
import ru.velnevan.app.ui.select_country.selectCountryPopupModule
import ru.velnevan.app.ui.select_host.selectHostScreenModule
import ru.velnevan.app.ui.select_language.selectLanguagePopupModule
import ru.velnevan.app.ui.select_medcard.selectMedcardPopupModule
import ru.velnevan.app.ui.select_medcards_for_product.selectMedcardsForProductScreenModule
import ru.velnevan.app.ui.select_partner.selectPartnerPopupModule
import ru.velnevan.app.ui.select_region.selectRegionPopupModule
import ru.velnevan.app.ui.select_relationships.selectRelationshipsPopupModule
import ru.velnevan.app.ui.select_timezone_region.selectTimezoneRegionScreenModule
import ru.velnevan.app.ui.source_picker.selectPhotoSourcePopupModule
import ru.velnevan.app.ui.specialization.specializationScreenModule
import ru.velnevan.app.ui.specialization_details.specializationDetailsScreenModule
import ru.velnevan.app.ui.support.supportScreenModule
import ru.velnevan.app.ui.telecheckup.steps.consultation.consultationFragmentModule
import ru.velnevan.app.ui.telecheckup.steps.questionnaire.form.telecheckupFormScreenModule
import ru.velnevan.app.ui.telecheckup.steps.researches.researchFragmentModule
import ru.velnevan.app.ui.telecheckup.telecheckupScreenModule

/** Every Koin module of the app, started by App. */
object KoinModules {
    /**
     * Built once, on first access to KoinModules, because a Kotlin object initializes its
     * properties then. getCreatePinCodeScreenModule() is the only entry that is a call rather than
     * a value, so it runs exactly once here, and the Module it returns is the one that gets
     * loaded. If two listed modules define the same type, the outcome depends on Koin's override
     * setting and on list order. So before adding a module, check that its types are not already
     * declared by one above.
     */
    val all: List<Module> = listOf(
        dataModule,
        domainModule,
        appModule,
        incomingCallModule,
        managersModule,
        pushModule,
        deepLinksModule,
        deviceTimezoneModule,
        dialogOverwritingModule,
        servicesModule,
        aboutUsScreenModule,
        accessDeniedPopupModule,
        activateProductScreenModule,
        allSpecializationsScreenModule,
        ambulanceCallPopupModule,
        analysisDetailsScreenModule,
        analyzesScreenModule,
        analyzesBasketScreenModule,
        analyzesOrderScreenModule,
        appEvaluationPopupModule,
        bankCardsScreenModule,
        bindBankCardScreenModule,
        callScreenModule,
        callPopupModule,
        cancellationReasonsPopupModule,
        changeEmailScreenModule,
        changeMedcardPopupModule,
        changeNumberScreenModule,
        chatScreenModule,
        choiceCommunicationPopupModule,
        clinicsScreenModule,
        clinicFilterScreenModule,
        commentPopupModule,
        completeConsultationReviewPopupModule,
        confirmCreateAppealPopupModule,
        confirmCreateOrderPopupModule,
        consultationDetailsScreenModule,
        evaluationPopupModule,
        consultationInfoPopupModule,
        consultationResultsScreenModule,
        consultationStartedPopupModule,
        createAppealScreenModule,
        createMedcardScreenModule,
        createOrderScreenModule,
        datePickerPopupModule,
        denoteReasonPopupModule,
        itemsPopupModule,
        singlePickerDrumPopupModule,
        doctorScreenModule,
        doctorReviewsScreenModule,
        doctorsScreenModule,
        documentsScreenModule,
        enterPromoCodeScreenModule,
        eventsListScreenModule,
        fileAdditionScreenModule,
        fileEditorScreenModule,
        giftPopupModule,
        groupsAnalyzesScreenModule,
        incomingCallActivityModule,
        laboratoryInfoPopupModule,
        laboratoryDetailsPopupModule,
        labListScreenModule,
        labMapScreenModule,
        leadToEsiaPopupModule,
        loginCodeScreenModule,
        loginPhoneScreenModule,
        mainScreenModule,
        calendarScreenModule,
        chatMainFragmentModule,
        filesScreenModule,
        medcardScreenModule,
        medcardsScreenModule,
        archiveScreenModule,
        medcardFragmentModule,
        medcardInfoPopupModule,
        plannedFragmentModule,
        settingsPopupModule,
        settingsMainFragmentModule,
        shopMainFragmentModule,
        productSpecialistsScreenModule,
        productCardScreenModule,
        signUpMainFragmentModule,
        storiesActivityModule,
        notificationsScreenModule,
        onBoardingScreenModule,
        consultationDocumentScreenModule,
        orderSuccessPopupModule,
        pickMyFilesScreenModule,
        getCreatePinCodeScreenModule(),
        enterPinCodeScreenModule,
        productScreenModule,
        productBoughtPopupModule,
        productDocumentsScreenModule,
        questionnaireScreenModule,
        ambulanceSuccessPopupModule,
        answerFragmentModule,
        resultFragmentModule,
        startFragmentModule,
        confirmPhoneRegistrationScreenModule,
        esiaRegistrationScreenModule,
        profileCheckRegistrationScreenModule,
        enterPromoCodeRegistrationScreenModule,
        selectRegionRegistrationScreenModule,
        reviewAssistantPopupModule,
        searchDoctorsByNameScreenModule,
        secondOpinionScreenModule,
        selectAppointmentTimeScreenModule,
        selectBankCardScreenModule,
        selectCountryPopupModule,
        selectHostScreenModule,
        selectLanguagePopupModule,
        selectMedcardPopupModule,
        selectMedcardsForProductScreenModule,
        selectPartnerPopupModule,
        selectRegionPopupModule,
        selectRelationshipsPopupModule,
        selectTimezoneRegionScreenModule,
        selectPhotoSourcePopupModule,
        specializationScreenModule,
        specializationDetailsScreenModule,
        supportScreenModule,
        telecheckupScreenModule,
        consultationFragmentModule,
        telecheckupFormScreenModule,
        researchFragmentModule,
    )
}
