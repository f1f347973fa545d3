/*
 * Loads the specialization list once, at creation, and turns each entry into a tappable
 * SelectHeaderItemWidget row for the appeal screen. A row's onClick posts a ConfirmHandling
 * holding only its specialization id through the one-shot confirm event, which the screen turns
 * into the confirm popup. A load failure shows a snackbar and leaves the list unset.
 */
package ru.velnevan.app.ui.create_appeal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.specializations.SpecializationsInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.item.SelectHeaderItemWidget

/**
 * The server's specializations; a tap makes the appeal's ConfirmHandling for that specialization.
 */
class CreateAppealViewModel(
    private val specializationsInteractor: SpecializationsInteractor,
    private val palettesInteractor: MobilePalettesInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * Set once, after the load succeeds; the screen hides its progress when it receives the list.
     */
    private val _specializations = MutableLiveData<List<WidgetItem>>()
    val specializations: LiveData<List<WidgetItem>> = _specializations

    /**
     * A SingleLiveEvent, so one tap opens the popup once and is not replayed to a new observer.
     */
    private val _confirm = SingleLiveEvent<ConfirmHandling>()
    val confirm: LiveData<ConfirmHandling> = _confirm

    init {
        viewModelScope.launch {
            // getSpecializations is called with null. Rows use the palette's COAL1 text colour, a
            // null name shows as an empty title, and isLast is true only for the final row, for
            // example index 4 of five.
            flowHandler(specializationsInteractor.getSpecializations(null), { list ->
                _specializations.postValue(list.mapIndexed { index, specialization ->
                    SelectHeaderItemWidget(DialogItemPresModel(
                        id = specialization.id,
                        title = specialization.name.orEmpty(),
                        textColor = palettesInteractor.findColor(ColorCodes.COAL1),
                        isLast = index == list.lastIndex
                    ).apply { onClick = { _confirm.postValue(ConfirmHandling(specializationId = specialization.id)) } })
                })
            }, { dialogsManager.showThrowableSnackbar(it) })
        }
    }
}
