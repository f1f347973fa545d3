/*
 * Loads a consultation once by order id, maps it with the details screen's mapper, and keeps only
 * the doctor's avatar, name and specialization line for a popup. With a null id nothing is loaded
 * and the state stays Loading. A failed load shows a snackbar and also leaves Loading, since this
 * screen has no error state.
 */
package ru.velnevan.app.ui.consultation_info

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.user.UserInteractor

/**
 * The doctor of an order, told the same way as on the consultation details.
 */
class ConsultationInfoViewModel(
    private val orderId: Long?,
    private val userInteractor: UserInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    init {
        // The order id is passed to getConsultationDetails as the consultation id.
        orderId?.let { id ->
            viewModelScope.launch {
                flowHandler(userInteractor.getConsultationDetails(id), { details ->
                    val doctor = ConsultationDetailsToPresModelMapper().map(details).doctor
                    _screenState.postValue(ScreenState.Content(DoctorPresModel(doctor.avatar, doctor.name, doctor.specializationAndExp)))
                }, { dialogsManager.showThrowableSnackbar(it) })
            }
        }
    }
}
