/*
 * Builds the settings screen as a list of widget items and turns taps on those items into
 * navigation events or actions. On creation the class subscribes to timezone and clinic change
 * streams and then loads content. Each change reloads the whole list. Five data sources are
 * combined, `mapData` assembles the sections, and each `mapDataX` helper attaches click or switch
 * lambdas to presentation models from the mapper. Persistent state goes out through `screenState`,
 * and one-off navigation goes through `screenEvent`.
 */
package ru.velnevan.app.ui.main.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_contacts.ContactsService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.models.Newsletter
import ru.velnevan.data.api.network.models.Partner
import ru.velnevan.data.api.network.models.Profile
import ru.velnevan.data.api.network.models.ProfileProduct
import ru.velnevan.data.api.network.models.Timezone
import ru.velnevan.domain.interactor.agreements.AgreementsInteractor
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.interactor.products.ProductsInteractor
import ru.velnevan.domain.interactor.timezone.TimezoneInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.pin_code.PinCodeManager
import ru.velnevan.utils.combineSource
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.button_dialog.ButtonDialog
import ru.velnevan.widgets.settings.SettingPresModel
import ru.velnevan.widgets.settings.layout.SettingLayoutItem
import ru.velnevan.widgets.settings.widget.SettingItem
import ru.velnevan.widgets.settings.widget.SettingLogoutItem
import ru.velnevan.widgets.settings.widget.SettingSwitchItem

class SettingsViewModel(
    private val dialogsManager: DialogsManager,
    private val userInteractor: UserInteractor,
    private val timezoneInteractor: TimezoneInteractor,
    private val clinicInteractor: ClinicInteractor,
    private val agreementsInteractor: AgreementsInteractor,
    private val contactsService: ContactsService,
    private val productsInteractor: ProductsInteractor,
    private val pinCodeManager: PinCodeManager,
    private val flavorsProvider: FlavorsProvider,
    private val translationInteractor: TranslationInteractor,
    private val userSession: UserSession,
    private val mapper: SettingsPresModelMapper
) : ViewModel() {

    /**
     * Starts as Loading and becomes Content only on a successful load. A failed load shows a
     * snackbar and leaves the previous state in place.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Carries one-shot navigation and close events, kept apart from the persistent screen state so
     * they do not fire again when an observer re-subscribes.
     */
    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Each call launches its own coroutine in `viewModelScope`, so all three are cancelled when
     * the view model is cleared.
     */
    init {
        subscribeOnTimezoneRegionChanged()
        subscribeOnPartnerChanged()
        loadedContent()
    }

    /**
     * Every emission of the combined flow rebuilds the full item list. `postValue` lets the result
     * be published from whatever thread the flow completes on.
     */
    private fun loadedContent() = viewModelScope.launch {
        flowHandler(
            combineSource(
                userInteractor.getUserProfile(),
                timezoneInteractor.getCurrentTimezone(),
                clinicInteractor.getAll(),
                agreementsInteractor.getNewsletter(),
                productsInteractor.getProfileProducts("isProduct")
            )
                .map { (userFlow, currentTimeZoneFlow, clinicsFlow, isActiveNewsletterFlow, productsFlow) ->
                    val clinicDomain = clinicsFlow.firstOrNull { it.current } ?: clinicsFlow.first()
                    // Picks the clinic flagged `current`, or else the first one. An empty clinic
                    // list makes `first()` throw `NoSuchElementException` before `mapData` runs.
                    mapData(
                        userFlow,
                        currentTimeZoneFlow,
                        clinicDomain,
                        isActiveNewsletterFlow,
                        productsFlow
                    )
                },
            onSuccess = {
                _screenState.postValue(ScreenState.Content(it))
            }, onError = {
                dialogsManager.showThrowableSnackbar(it)
            })
    }

    /**
     * Section order is fixed: profile, location, clinic, services, payment, feedback, other, then
     * logout. For example, a non-FRANCHISE flavor with no products yields six items.
     */
    private fun mapData(
        profile: Profile,
        timeZone: Timezone,
        clinic: Partner,
        isActiveNewsletter: Newsletter,
        products: List<ProfileProduct>
    ): List<WidgetItem> = buildList {
        add(SettingLayoutItem(mapper.mapProfile(mapDataProfile(mapper.map(profile)))))
        add(SettingLayoutItem(mapper.mapLocation(mapDataTimezone(mapper.map(timeZone)))))
        if (flavorsProvider.flavor == Flavor.FRANCHISE) {
            add(SettingLayoutItem(mapper.mapClinic(mapDataClinic(mapper.map(clinic)))))
        }
        if (products.isNotEmpty()) {
            add(SettingLayoutItem(mapper.mapService(mapDataProducts(mapper.map(products)))))
        }
        add(SettingLayoutItem(mapper.mapPayment(mapDataPayment())))
        add(SettingLayoutItem(mapper.mapFeedback(mapDataFeedBack())))
        add(SettingLayoutItem(mapper.mapOther(mapDataOther(mapper.map(isActiveNewsletter)))))
        // The logout row is built from the version model, and tapping it opens a confirmation
        // dialog instead of logging out at once.
        add(SettingLogoutItem(mapper.mapVersion().apply {
            onClick = {
                startLogout()
            }
        }))
    }

    /**
     * Every profile row posts the same Profile event, whichever row is tapped.
     */
    private fun mapDataProfile(profile: List<SettingPresModel>): List<WidgetItem> = buildList {
        profile.forEach {
            add(SettingItem(it.apply {
                onClick = {
                    _screenEvent.postValue(ScreenEvent.Profile)
                }
            }))
        }
    }

    private fun mapDataTimezone(timezone: SettingPresModel): List<WidgetItem> = buildList {
        // Under `LiveData` rules, assigning `value` dispatches synchronously and must happen on
        // the main thread, while `postValue` is delivered later. Observers therefore receive Close
        // before SettingsLocation. The same pattern appears on the notifications switch.
        add(SettingSwitchItem(mapper.mapDetect().apply {
            onSwitch = {
                _screenEvent.postValue(ScreenEvent.SettingsLocation)
                _screenEvent.value = ScreenEvent.Close
            }
        }))
        // `apply` sets the click handler on the model instance passed in by the caller rather than
        // on a copy.
        add(SettingItem(timezone.apply {
            onClick = {
                _screenEvent.postValue(ScreenEvent.Region)
            }
        }))
    }

    private fun mapDataClinic(clinic: SettingPresModel): List<WidgetItem> = buildList {
        add(SettingItem(clinic.apply {
            onClick = {
                _screenEvent.postValue(ScreenEvent.Partner)
            }
        }))
    }

    private fun mapDataPayment(): List<WidgetItem> = buildList {
        add(SettingItem(mapper.mapPaymentCard().apply {
            onClick = {
                _screenEvent.postValue(ScreenEvent.BankCards)
            }
        }))
    }

    private fun mapDataFeedBack(): List<WidgetItem> = buildList {
        add(SettingItem(mapper.mapFeedbackContact().apply {
            onClick = {
                showContactsScreen()
            }
        }))
    }

    private fun mapDataOther(isActiveNewsletter: SettingPresModel): List<WidgetItem> = buildList {
        // The new switch state goes straight to `setNewsletter`. The list is not rebuilt, so the
        // switch keeps the position the user set.
        add(SettingSwitchItem(isActiveNewsletter.apply {
            onSwitch = { setNewsletter(it) }
        }))
        add(SettingSwitchItem(mapper.mapOtherNotifications().apply {
            onSwitch = {
                _screenEvent.postValue(ScreenEvent.SettingsNotifications)
                _screenEvent.value = ScreenEvent.Close
            }
        }))
        // FAQ and documents are hidden in the AZER flavor
        if ("doc" != FlavorConfig.AZER.value) {
            add(SettingItem(mapper.mapOtherFaq().apply {
                onClick = {
                    _screenEvent.postValue(ScreenEvent.FAQ)
                }
            }))
            add(SettingItem(mapper.mapOtherDocument().apply {
                onClick = {
                    _screenEvent.postValue(ScreenEvent.Documents)
                }
            }))
        }
        add(SettingItem(mapper.mapOtherHost().apply {
            onClick = {
                _screenEvent.postValue(ScreenEvent.Host)
            }
        }))
    }

    /**
     * Confirmation texts are read from the translation cache. Only the yes action does anything:
     * it clears the PIN code and then ends the session. Any other dialog action leaves the user
     * logged in.
     */
    private fun startLogout() {
        dialogsManager.showBasicDialog(
            "",
            translationInteractor.findTranslationInCache("leave.profile.title"),
            translationInteractor.findTranslationInCache("leave.profile.yes"),
            translationInteractor.findTranslationInCache("leave.profile.no")
        ) { dialogAction: ButtonDialog ->
            if (dialogAction.action == ButtonDialog.DEFAULT_ACTION_YES) {
                pinCodeManager.removePinCode()
                userSession.logout()
            }
        }
    }

    /**
     * This handler receives the tapped model as an argument. A null `id` is sent as 0L, and
     * `orderId` is passed through unchanged.
     */
    private fun mapDataProducts(data: List<SettingPresModel>): List<WidgetItem> = buildList {
        data.forEach {
            add(SettingItem(it.apply {
                onClick = { model: SettingPresModel ->
                    _screenEvent.postValue(ScreenEvent.Product(model.id ?: 0L, model.orderId))
                }
            }))
        }
    }

    private fun showContactsScreen() {
        contactsService.showContactsSelector()
    }

    /**
     * Each timezone change calls `loadedContent`, which launches a fresh load coroutine. The new
     * result replaces the screen state when it is posted.
     */
    private fun subscribeOnTimezoneRegionChanged() = viewModelScope.launch {
        flowHandler(timezoneInteractor.onTimezoneChanged, onSuccess = {
            loadedContent()
        })
    }

    /**
     * Works the same way as the timezone subscription, but reacts to clinic changes.
     */
    private fun subscribeOnPartnerChanged() = viewModelScope.launch {
        flowHandler(clinicInteractor.onClinicChanged, onSuccess = {
            loadedContent()
        })
    }

    /**
     * Success is ignored. On error the switch is not reverted, and only a snackbar is shown.
     */
    private fun setNewsletter(value: Boolean) = viewModelScope.launch {
        flowHandler(agreementsInteractor.setNewsletter(value), onSuccess = {}, onError = {
            dialogsManager.showThrowableSnackbar(it)
        })
    }
}
