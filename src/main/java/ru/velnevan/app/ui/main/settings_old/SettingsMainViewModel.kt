/*
 * Seven requests are combined into one flow. Each combined result holds one value per source and
 * is mapped into a single ProfilePresModel, which is posted as Content. Beside that state, the
 * view model exposes flags and labels as LiveData: which blocks to show, the current host and the
 * version label. The actions log out after a confirm dialog, load support contacts before opening
 * the chooser, and send the newsletter choice.
 */
package ru.velnevan.app.ui.main.settings_old

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_contacts.ContactsService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.domain.interactor.agreements.AgreementsInteractor
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.partners.PartnersInteractor
import ru.velnevan.domain.interactor.products.ProductsInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.domain.interactor.timezone.TimezoneInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.pin_code.PinCodeManager
import ru.velnevan.utils.combineSource
import ru.velnevan.widgets.button_dialog.ButtonDialog
import ru.velnevan.widgets.medcard.settings.MedcardCycleItem

/**
 * The profile screen: contact data, products, clinic, medcards, timezone and newsletter, loaded
 * together; it reloads when the timezone, the clinic, the medcards or an activated product change.
 */
class SettingsMainViewModel(
    private val profileInteractor: UserInteractor,
    private val productsInteractor: ProductsInteractor,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val partnersInteractor: PartnersInteractor,
    private val dialogsManager: DialogsManager,
    private val userSession: UserSession,
    private val flavorsProvider: FlavorsProvider,
    private val contactsService: ContactsService,
    private val hostsManager: HostsManager,
    private val timezoneInteractor: TimezoneInteractor,
    private val clinicInteractor: ClinicInteractor,
    private val translationInteractor: TranslationInteractor,
    private val medcardInteractor: MedcardInteractor,
    private val agreementsInteractor: AgreementsInteractor,
    private val pinCodeManager: PinCodeManager,
    private val profileToPresModelMapper: ProfileToPresModelMapper,
    private val profileProductToPresModelMapper: ProfileProductToPresModelMapper,
    private val profileTimezoneToPresModelMapper: ProfileTimezoneToPresModelMapper,
    private val profileClinicToPresModelMapper: ProfileClinicToPresModelMapper,
    private val profileMedcardPresModelMapper: ProfileMedcardPresModelMapper,
    private val profileNewsletterPresModelMapper: ProfileNewsletterPresModelMapper
) : ViewModel() {

    /**
     * Starts as Loading. updateView never posts Loading again, so a reload keeps the last Content
     * or Error on screen until the new result arrives.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _setPaymentsBlockVisibility = MutableLiveData(true)
    val setPaymentsBlockVisibility: LiveData<Boolean> = _setPaymentsBlockVisibility

    private val _setProductsBlockVisibility = MutableLiveData(true)
    val setProductsBlockVisibility: LiveData<Boolean> = _setProductsBlockVisibility

    /**
     * The clinic block is shown only for the FRANCHISE flavour. The value is fixed when the view
     * model is built.
     */
    private val _setClinicsBlockVisibility = MutableLiveData(flavorsProvider.flavor == Flavor.FRANCHISE)
    val setClinicsBlockVisibility: LiveData<Boolean> = _setClinicsBlockVisibility

    /**
     * true hides the newsletter row.
     */
    private val _setNewsAgreementsVisible = MutableLiveData(false)
    val setNewsAgreementsVisible: LiveData<Boolean> = _setNewsAgreementsVisible

    /**
     * Seeded with the current host and posted again at the start of every updateView, so a host
     * change shows on the next reload.
     */
    private val _refreshCurrentHost = MutableLiveData(hostsManager.getCurrentHost())
    val refreshCurrentHost: LiveData<String> = _refreshCurrentHost

    private val _refreshRegion = MutableLiveData<ProfilePresModel.CurrentTimezone>()
    val refreshRegion: LiveData<ProfilePresModel.CurrentTimezone> = _refreshRegion

    /**
     * A translated label followed by a fixed version string. It is read from the translation cache
     * once, at construction.
     */
    private val _refreshAppVersionView =
        MutableLiveData("${translationInteractor.findTranslationInCache("settings.version")} 3.0.4")
    val refreshAppVersionView: LiveData<String> = _refreshAppVersionView

    /**
     * The first load starts at once. Each of the four change streams then runs in its own
     * viewModelScope coroutine, which ends when the view model is cleared. Any emission reloads
     * all seven sources, not only the one that changed.
     */
    init {
        updateView()
        viewModelScope.launch { flowHandler(timezoneInteractor.onTimezoneChanged, { updateView() }) }
        viewModelScope.launch { flowHandler(clinicInteractor.onClinicChanged, { updateView() }) }
        viewModelScope.launch { flowHandler(medcardInteractor.onMedcardChangedMutableSharedFlow, { updateView() }) }
        viewModelScope.launch { flowHandler(promoCodeInteractor.onPromoCodeActivate, { updateView() }) }
    }

    /**
     * Public, so the screen can reload on demand. Each call launches a new, independent load, and
     * each load posts its result when it finishes.
     */
    fun updateView() {
        _refreshCurrentHost.postValue(hostsManager.getCurrentHost())
        viewModelScope.launch {
            // The partner is the clinic flagged current, else the first clinic, else null. For
            // clinics [A, B] with only B current it is B; with neither current it is A; with no
            // clinics there is no partner block. mapName gets the first medcard, or null for an
            // empty list. Every card becomes a MedcardCycleItem whose flag is true only at index
            // 0, so three cards give true, false, false. A mapped result posts Content, and a
            // failure posts Error.
            flowHandler(
                combineSource(
                    profileInteractor.getUserProfile(),
                    productsInteractor.getProfileProducts("isProduct"),
                    clinicInteractor.getAll(),
                    medcardInteractor.getMedcards(),
                    timezoneInteractor.getCurrentTimezone(),
                    agreementsInteractor.getNewsletter(),
                    partnersInteractor.getAvailableAboutUs()
                ).map { (profile, products, clinics, medcards, timezone, newsletter, aboutUs) ->
                    ProfilePresModel(
                        available = aboutUs.available,
                        profileBlock = profileToPresModelMapper.map(profile),
                        productItems = profileProductToPresModelMapper.map(products),
                        partner = (clinics.firstOrNull { it.current } ?: clinics.firstOrNull())
                            ?.let { profileClinicToPresModelMapper.map(it) },
                        medcards = ProfilePresModel.Medcard(
                            profileMedcardPresModelMapper.mapName(medcards.firstOrNull()),
                            medcards.mapIndexed { index, medcard ->
                                MedcardCycleItem(profileMedcardPresModelMapper.map(medcard), index == 0)
                            }
                        ),
                        timezone = profileTimezoneToPresModelMapper.map(timezone),
                        newsletter = profileNewsletterPresModelMapper.map(newsletter)
                    )
                },
                { _screenState.postValue(ScreenState.Content(it)) },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    /**
     * Only the yes action does anything: the pin code is removed first, then the session logs out.
     * Any other answer leaves everything as it was.
     */
    fun startLogout() {
        dialogsManager.showBasicDialog(
            "",
            translationInteractor.findTranslationInCache("leave.profile.title"),
            translationInteractor.findTranslationInCache("leave.profile.yes"),
            translationInteractor.findTranslationInCache("leave.profile.no")
        ) { dialogAction ->
            if (dialogAction.action == ButtonDialog.DEFAULT_ACTION_YES) {
                pinCodeManager.removePinCode()
                userSession.logout()
            }
        }
    }

    /**
     * The partner's contacts are loaded into the session first, where the chooser reads them.
     */
    fun showContactsScreen() {
        viewModelScope.launch {
            // If loading fails, a snackbar shows the error and the chooser is not opened.
            flowHandler(partnersInteractor.loadSupportContacts(), {
                contactsService.showContactsSelector()
            }, {
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    /**
     * Sends the choice right away. Success changes no state and does not reload the profile, and a
     * failure shows a snackbar.
     */
    fun setNewsletter(value: Boolean) {
        viewModelScope.launch {
            flowHandler(agreementsInteractor.setNewsletter(value), {}, {
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }
}
