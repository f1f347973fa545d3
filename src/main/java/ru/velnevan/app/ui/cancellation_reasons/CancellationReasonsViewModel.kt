/*
 * Loads the appointment cancellation reasons for one order, turns them into clickable list items,
 * and sends the chosen reason when the user confirms. Reasons flow from the interactor through
 * mapWidget into a Content state. A click on an ordinary reason stores its title in answers and
 * updates enableButton. A click on the manual reason posts Denote and sets nextScreen. When the
 * ViewModel is cleared, nextScreen decides whether the overwriting manager is asked to show its
 * dialog for the order.
 */
package ru.velnevan.app.ui.cancellation_reasons

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.dialog_cancel.DialogOverwritingManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.AppointmentCancellationReason
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.managers.refresh_id.RefreshId
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.cancellation_reasons.ReasonItem

class CancellationReasonsViewModel(
    private val orderId: Long,
    private val ordersInteractor: OrdersInteractor,
    private val dialogsManager: DialogsManager,
    private val refreshId: RefreshId,
    private val dialogOverwritingManager: DialogOverwritingManager,
    private val reasonsToPresModelMapper: ReasonsToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _enableButton = MutableLiveData<Boolean>()
    val enableButton: LiveData<Boolean> = _enableButton

    /**
     * Holds the title of the last clicked non-manual reason. It is null until such a reason with a
     * title is clicked, and it is passed unchanged to addCancellationReason.
     */
    private var answers: String? = null

    /**
     * Becomes true only when the manual reason is clicked. Once true, onCleared skips
     * showDialogOverwriting.
     */
    private var nextScreen = false

    init {

        loadReasons()

    }

    private fun loadReasons() {

        viewModelScope.launch {

            flowHandler(
                this,
                ordersInteractor.getAppointmentCancellationReasons()
                    .map { it.mapWidget() },
                {
                    // postValue can be called off the main thread, so this works whatever
                    // dispatcher flowHandler collects on.
                    _screenState.postValue(ScreenState.Content(it))
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )

        }

    }

    internal fun List<AppointmentCancellationReason>.mapWidget(): List<WidgetItem> {

        val items = mutableListOf<WidgetItem>()

        // Sorting on a Boolean puts false before true, so manual reasons move to the end. Only the
        // last index is then flagged as the manual one. For example, [manual, A, B] becomes [A, B,
        // manual], and index 2 equals size - 1.
        sortedBy {
            it.isManually
        }.forEachIndexed { index, appointmentCancellationReason ->

            reasonsToPresModelMapper.map(
                item = appointmentCancellationReason,
                isManuallyReason = index == this.size - 1
            ).apply {

                onClick = {

                    if (it.isManual) {
                        nextScreen = true
                        _screenEvent.postValue(ScreenEvent.Denote(orderId))
                    } else {
                        // A reason without a title leaves the previous answer in place, although
                        // its id is still refreshed.
                        it.id?.also { id ->
                            refreshId.refreshId(id.toInt())
                        }
                        it.title?.also { title ->
                            answers = title
                        }

                        // The button is enabled only while answers holds a non-empty title.
                        _enableButton.postValue(!answers.isNullOrEmpty())
                    }

                }
            }.let {
                items.add(ReasonItem(it))
            }

        }

        return items

    }

    /**
     * Sends whatever answers holds at the moment of the call. On success it posts Close, and on
     * failure it shows a snackbar.
     */
    fun confirm() {

        viewModelScope.launch {

            flowHandler(
                this,
                ordersInteractor.addCancellationReason(orderId, answers),
                {
                    _screenEvent.postValue(ScreenEvent.Close)
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )

        }

    }

    override fun onCleared() {

        if (!nextScreen) {
            dialogOverwritingManager.showDialogOverwriting(orderId)
        }

    }

}
