/*
 * Loads the server's profile fields once in init, copies their existing values into values, and
 * maps them to rows that are editable only when phone is given. Edits, picker choices and the two
 * consent toggles all change local state and then call refreshNextButton. That method enables Next
 * only when every required field is filled and both consents are on. confirmProfile saves the map,
 * then either sends an SMS to a phone found among the fields or completes registration, with one
 * loader covering both calls.
 */
package ru.velnevan.app.ui.registration.profile_check

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.ProfileField
import ru.velnevan.domain.interactor.phone.PhoneInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.utils.clearPhone
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

/**
 * Profile fields asked by the server at registration. With a phone the user came from the phone
 * log-in and fills the fields in; without one the fields came from elsewhere (ESIA) and are checked,
 * and a phone among them is confirmed by SMS before going on. Saving the fields completes
 * registration.
 */
class ProfileCheckRegistrationViewModel(
    private val phone: String?,
    private val userInteractor: UserInteractor,
    private val phoneInteractor: PhoneInteractor,
    private val userSession: UserSession,
    private val dialogsManager: DialogsManager,
    private val showSupportPhonesService: ShowSupportPhonesService,
    private val mapper: ProfileFieldToPresModelMapper,
    translationInteractor: TranslationInteractor
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent = _screenEvent.asLiveData()

    private val _setSendPhoneForVerificationLoaderVisibility = MutableLiveData<Boolean>()
    val setSendPhoneForVerificationLoaderVisibility: LiveData<Boolean> = _setSendPhoneForVerificationLoaderVisibility

    private val _setNextButtonEnabled = MutableLiveData(false)
    val setNextButtonEnabled: LiveData<Boolean> = _setNextButtonEnabled

    private val _refreshAcceptAgreementState = MutableLiveData(false)
    val refreshAcceptAgreementState: LiveData<Boolean> = _refreshAcceptAgreementState

    private val _refreshAcceptProcessingState = MutableLiveData(false)
    val refreshAcceptProcessingState: LiveData<Boolean> = _refreshAcceptProcessingState

    /**
     * The title is read once from the translation cache at construction: the registration title
     * with a phone, the check title without.
     */
    private val _setToolbarTitle = MutableLiveData(
        translationInteractor.findTranslationInCache(if (phone != null) KEY_TITLE_REGISTRATION else KEY_TITLE_CHECK)
    )
    val setToolbarTitle: LiveData<String> = _setToolbarTitle

    /**
     * The subtitle and the data-not-same button appear only in the check mode, when no phone was
     * passed.
     */
    private val _setSubTitleVisibility = MutableLiveData(phone == null)
    val setSubTitleVisibility: LiveData<Boolean> = _setSubTitleVisibility

    private val _setDataNotSameButtonVisibility = MutableLiveData(phone == null)
    val setDataNotSameButtonVisibility: LiveData<Boolean> = _setDataNotSameButtonVisibility

    /**
     * fields keep the server's order and requirements. values maps a field code to the string to
     * be saved: an id for a picked item, yyyy-MM-dd for a date.
     */
    private var fields: List<ProfileField> = emptyList()
    private val values = mutableMapOf<String, String>()
    private var agreementsAccepted = false
    private var processingAccepted = false

    init {
        loadFields()
    }

    private fun loadFields() {
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            // A failed load shows a snackbar and leaves the state at Loading.
            flowHandler(userInteractor.getProfileFields(), { loaded ->
                fields = loaded
                // Fields with a null value get no entry, so refreshNextButton treats them as
                // empty; a blank server value is kept but also counts as empty.
                loaded.forEach { field -> field.value?.let { values[field.code] = it } }
                // editable is true in the phone flow; in the check flow the mapper still opens
                // picker rows whose value is empty.
                _screenState.postValue(ScreenState.Content(mapper.map(loaded, values, editable = phone != null)))
                refreshNextButton()
            }, { dialogsManager.showThrowableSnackbar(it) })
        }
    }

    fun showSupportPhones() {
        showSupportPhonesService.showSupportPhonesSelector(MetricType.SCREEN_REGISTRATION)
    }

    /**
     * Each call flips the flag, so it must run once per tap. The posted value lets the checkbox
     * follow the model rather than its own state.
     */
    fun toggleAcceptAgreements() {
        agreementsAccepted = !agreementsAccepted
        _refreshAcceptAgreementState.postValue(agreementsAccepted)
        refreshNextButton()
    }

    fun toggleAcceptProcessing() {
        processingAccepted = !processingAccepted
        _refreshAcceptProcessingState.postValue(processingAccepted)
        refreshNextButton()
    }

    fun onProfileFieldChanged(code: String, value: String) {
        values[code] = value
        refreshNextButton()
    }

    fun onProfileFieldClicked(code: String) {
        // The whole field list goes with the event so the screen can build the picker from the
        // tapped field's items.
        _screenEvent.postValue(ScreenEvent.ClickField(code, fields))
    }

    /**
     * A picked item is kept by its id and shown by its name.
     */
    fun changeFieldValue(code: String, value: DrumRecyclerViewAdapter.Model.Value) {
        // For an item with id 2 and name "Female", values gets "2" and the row is told to show
        // "Female".
        values[code] = value.id.toString()
        _screenEvent.postValue(ScreenEvent.ChangedField(code, value.value))
        refreshNextButton()
    }

    fun changeFieldValue(code: String, date: LocalDate) {
        // 5 March 1990 is stored as "1990-03-05" and shown as "05.03.1990".
        values[code] = date.toString()
        _screenEvent.postValue(ScreenEvent.ChangedField(code, mapper.mapDate(date)))
        refreshNextButton()
    }

    fun confirmProfile() {
        _setSendPhoneForVerificationLoaderVisibility.postValue(true)
        viewModelScope.launch {
            // values.toMap() sends a copy, so edits made while the request runs do not change what
            // is saved.
            flowHandler(userInteractor.saveProfileFields(values.toMap()), {
                // A non-blank "phone" field is sent for SMS confirmation only when no constructor
                // phone exists. Otherwise, or when that field is blank or absent, registration
                // completes right after saving.
                val phoneToConfirm = values[PHONE_FIELD_CODE]?.takeIf { phone == null && it.isNotBlank() }
                if (phoneToConfirm != null) sendPhoneForVerification(phoneToConfirm) else completeRegistration()
            }, {
                _setSendPhoneForVerificationLoaderVisibility.postValue(false)
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    /**
     * The loader turned on by confirmProfile stays up until this call ends. clearPhone applies
     * only to the request, and ConfirmPhone carries the phone as typed.
     */
    private fun sendPhoneForVerification(phoneToConfirm: String) {
        viewModelScope.launch {
            flowHandler(phoneInteractor.sendPhoneForVerify(phoneToConfirm.clearPhone()), {
                _setSendPhoneForVerificationLoaderVisibility.postValue(false)
                _screenEvent.postValue(ScreenEvent.ConfirmPhone(phoneToConfirm))
            }, {
                _setSendPhoneForVerificationLoaderVisibility.postValue(false)
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    private fun completeRegistration() {
        userSession.saveUserRegistered(true)
        _setSendPhoneForVerificationLoaderVisibility.postValue(false)
        _screenEvent.postValue(ScreenEvent.NextScreen)
        viewModelScope.launch { userSession.onUserLoggedMutableSharedFlow.emit(Unit) }
    }

    private fun refreshNextButton() {
        // A required field counts as filled only with a non-blank entry in values; optional fields
        // never block Next.
        val filled = fields.none { it.required && values[it.code].isNullOrBlank() }
        _setNextButtonEnabled.postValue(filled && agreementsAccepted && processingAccepted)
    }

    private companion object {
        const val PHONE_FIELD_CODE = "phone"
        const val KEY_TITLE_REGISTRATION = "registration.title"
        const val KEY_TITLE_CHECK = "registration.check.title"
    }
}
