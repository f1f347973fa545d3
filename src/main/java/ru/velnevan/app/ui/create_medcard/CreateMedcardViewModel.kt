/*
 * Holds one CreateMedcard draft that every user action edits in place. After each edit it
 * recomputes whether the ready button may be enabled. Birthday, gender and relationship come from
 * popups shown through ScreensManager, whose callbacks write into the draft and into the display
 * LiveData. Choosing a gender clears the relationship, because the relationship list is requested
 * for the chosen sex code, so relationship must be picked after gender. sendConfirmation hands the
 * same draft to the screen as a one-shot event.
 */
package ru.velnevan.app.ui.create_medcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.io.File

import org.joda.time.LocalDate

import ru.velnevan.app.managers.photo_picker.PhotoPicker
import ru.velnevan.app.ui.create_medcard.sex.SexPopup
import ru.velnevan.app.ui.date_picker.DatePicker
import ru.velnevan.app.ui.date_picker.DatePickerPopup
import ru.velnevan.app.ui.select_relationships.SelectRelationshipsPopup
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager

class CreateMedcardViewModel(
    private val photoPicker: PhotoPicker,
    private val screensManager: ScreensManager,
    private val translationInteractor: TranslationInteractor,
    private val dateTimeFormatter: DateTimeFormatterManager
): ViewModel() {

    /**
     * The single mutable draft, never replaced. The same instance goes into every Confirm event,
     * so later edits are visible through it.
     */
    private var createMedcardData: CreateMedcard = CreateMedcard()

    // -- screen events --
    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    // -- screen states --
    private val _emcPhoto = MutableLiveData<File?>(null)
    val emcPhoto: LiveData<File?> = _emcPhoto
    private val _readyButtonEnabled = MutableLiveData<Boolean>(false)
    val readyButtonEnabled: LiveData<Boolean> = _readyButtonEnabled
    private val _birthdayDate = MutableLiveData<String>("")
    val birthdayDate: LiveData<String> = _birthdayDate
    private val _gender = MutableLiveData<String>("")
    val gender: LiveData<String> = _gender
    private val _relationships = MutableLiveData<String>("")
    val relationships: LiveData<String> = _relationships

    // -- user actions --
    fun changePhoto() {
        // The photo is stored in both the draft and emcPhoto. isReadyForCreate does not check
        // photo, so a photo never decides the button state.
        photoPicker.pickPhoto { photo ->
            createMedcardData.photo = photo
            _emcPhoto.value = photo
            refreshReadyButtonEnabledState()
        }
    }
    fun onSurnameChanged(surname: String) {
        createMedcardData.surname = surname
        refreshReadyButtonEnabledState()
    }
    fun onNameChanged(name: String) {
        createMedcardData.name = name
        refreshReadyButtonEnabledState()
    }
    fun onLastNameChanged(lastName: String) {
        createMedcardData.lastName = lastName
        refreshReadyButtonEnabledState()
    }
    fun onSelectBirthdayClicked() {
        // The picker allows dates from exactly 100 years before today up to today. It reopens on
        // the previously chosen birthday, which is null the first time.
        DatePickerPopup.newInstance(
            title = translationInteractor.findTranslationInCache(
                "select.birthday.title"
            ),
            buttonText = translationInteractor.findTranslationInCache(
                "birthday.select.button"
            ),
            datePicker = DatePicker(
                minimumDate = LocalDate.now().minusYears(100),
                maximumDate = LocalDate.now(),
                selectedDate = createMedcardData.birthday
            )
        ).also {
            // Stores the raw LocalDate in the draft and only the formatted string in birthdayDate,
            // so readiness checks the date, not the text.
            it.onDateSelected = {
                createMedcardData.birthday = it
                _birthdayDate.value =  dateTimeFormatter.toHumanReadableFormat(it, true)
                refreshReadyButtonEnabledState()
            }
        }.also {
            screensManager.showScreen(it)
        }
    }
    fun onSelectGenderClicked() {
        SexPopup().also {
            // Any earlier relationship is dropped in both the draft and its label. Picking "sex"
            // again therefore disables the ready button until a relationship is chosen again.
            it.onSexSelected = { sex ->
                createMedcardData.sex = sex
                _gender.value = sex.title
                _relationships.value = ""
                createMedcardData.relationship = null
                refreshReadyButtonEnabledState()
            }
        }.also {
            screensManager.showScreen(it)
        }
    }
    fun onSelectRelationshipsClicked() {
        // Before a gender is chosen, the popup gets a null sex code.
        SelectRelationshipsPopup.newInstance(
            codeSex = createMedcardData.sex?.code
        ).also {
            it.onRelationshipSelected = { relationship ->
                createMedcardData.relationship = relationship
                _relationships.value = relationship.name
                refreshReadyButtonEnabledState()
            }
        }.also {
            screensManager.showScreen(it)
        }
    }
    fun onAddressChanged(address: String) {
        createMedcardData.address = address
        refreshReadyButtonEnabledState()
    }

    private fun refreshReadyButtonEnabledState() {
        // Writes through value (setValue), so every caller must run on the main thread, including
        // the popup and picker callbacks.
        _readyButtonEnabled.value = isReadyForCreate()
    }

    fun sendConfirmation() {
        // postValue delivers the event on the main thread later. The payload is the live draft,
        // not a snapshot.
        _screenEvent.postValue(ScreenEvent.Confirm(createMedcardData))
    }

    private fun isReadyForCreate(): Boolean {
        // Requires non-blank surname, name and address plus a chosen birthday, relationship and
        // sex. For example, a surname of three spaces counts as blank and returns false. lastName
        // and photo are not required.
        return createMedcardData.surname.isBlank().not() &&
            createMedcardData.name.isBlank().not() &&
            createMedcardData.birthday != null &&
            createMedcardData.relationship != null &&
            createMedcardData.sex != null &&
            createMedcardData.address.isBlank().not()
    }

}
