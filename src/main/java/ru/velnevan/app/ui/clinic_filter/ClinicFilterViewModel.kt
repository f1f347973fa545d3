/*
 * Lets the user edit the doctors' filter in a private draft and writes it to the shared
 * ClinicFilterManager settings only on Apply. On start it fetches the server's filter ranges.
 * After that, every change maps the ranges and the draft into one presentation model. Each setter
 * builds its choices (price bands, the next seven days, time bands or a server list) and opens a
 * popup through choose. The popup's callback writes the pick into the draft and refreshes. Until
 * the ranges arrive, the price and time pickers do nothing and the list pickers offer only the
 * "any" row.
 */
package ru.velnevan.app.ui.clinic_filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.network.models.ClinicFilterRanges
import ru.velnevan.data.api.network.models.ClinicFilterSettings
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.formatTo
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

/**
 * Edits a copy of the shared doctors' filter; Apply writes it back, Cancel clears it. Each filter
 * is picked from the choices the server's ranges give.
 */
class ClinicFilterViewModel(
    private val clinicFilterManager: ClinicFilterManager,
    private val clinicInteractor: ClinicInteractor,
    private val mapper: ClinicFilterToPresModelMapper,
    private val dateTimeFormatter: DateTimeFormatterManager,
    private val screensManager: ScreensManager,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    val screenEvent = SingleLiveEvent<ScreenEvent>()

    /**
     * A separate object seeded from the shared settings, so edits stay invisible to other screens
     * until applyFilter.
     */
    private val draft = ClinicFilterSettings().also { copy(clinicFilterManager.filterSettings, it) }
    /**
     * Null until the request succeeds, and it stays null after a failure.
     */
    private var ranges: ClinicFilterRanges? = null

    init {
        viewModelScope.launch {
            // On failure only a snackbar is shown, and the state stays Loading until some edit
            // calls refresh.
            flowHandler(clinicInteractor.getFilterRanges(), {
                ranges = it
                refresh()
            }, dialogsManager::showThrowableSnackbar)
        }
    }

    fun switchNearest(value: Boolean) {
        draft.isNearest = value
        refresh()
    }

    fun setPriceFilter() {
        val min = ranges?.minPrice ?: return
        val max = ranges?.maxPrice ?: return
        // With min 1000 and max 5000 the step is 4000 / 4 = 1000. With min 10 and max 12 the step
        // 0 is raised to 1, which the range step needs in order to be positive.
        val step = ((max - min) / BANDS).coerceAtLeast(1)
        // Each band ends at the next start, and the last is capped at max. For min 0 and max 10
        // the step is 2, which gives five bands (0-2 through 8-10), so there can be more than
        // BANDS. If min is not below max, no bands are made and only "any" is offered.
        val bands = (min until max step step).map { it to minOf(it + step, max) }
        // Choosing "any" (index -1) makes getOrNull return null, which clears both price bounds.
        choose(bands.map { "${it.first} - ${it.second} ${ranges?.priceSymbol ?: ""}" }) { i ->
            draft.minPrice = bands.getOrNull(i)?.first
            draft.maxPrice = bands.getOrNull(i)?.second
        }
    }

    fun setDateFilter() {
        // Today and the next six days, counted from the moment the popup opens.
        val days = (0 until DAYS).map { LocalDate.now().plusDays(it) }
        // "any" clears the date.
        choose(days.map { dateTimeFormatter.toHumanReadableDays(it) }) { i -> draft.date = days.getOrNull(i) }
    }

    fun setTimeFilter() {
        val from = ranges?.minTime ?: return
        val to = ranges?.maxTime ?: return
        // From 09:00 to 20:00 this gives the hours 9, 12, 15 and 18. If both ends fall in the same
        // hour, the list is empty.
        val hours = (from.hourOfDay until to.hourOfDay step TIME_STEP_HOURS).toList()
        // withHourOfDay keeps from's minutes, and the end is capped at to. For 08:30 to 20:00 the
        // bands are 08:30-11:30, 11:30-14:30, 14:30-17:30 and 17:30-20:00.
        val bands = hours.map { from.withHourOfDay(it) to minOf(from.withHourOfDay(it).plusHours(TIME_STEP_HOURS), to) }
        choose(bands.map { "${it.first.formatTo("HH:mm")} - ${it.second.formatTo("HH:mm")}" }) { i ->
            draft.startTime = bands.getOrNull(i)?.first
            draft.endTime = bands.getOrNull(i)?.second
        }
    }

    fun setExperienceFilter() {
        val list = ranges?.experienceList.orEmpty()
        // Experience holds one server id; "any" sets it to null.
        choose(list.map { it.value }) { i -> draft.experience = list.getOrNull(i)?.id }
    }

    /** A degree picked again is taken off. */
    fun setDegreeFilter() {
        val list = ranges?.degrees.orEmpty()
        // The index is turned back into the server id before toggling, so the draft stores ids and
        // not positions.
        choose(list.map { it.value }) { i -> toggle(draft.degrees, list.getOrNull(i)?.id) }
    }

    fun setCategoryFilter() {
        val list = ranges?.categories.orEmpty()
        // Categories work like degrees: picking one again removes it and "any" clears them all.
        choose(list.map { it.value }) { i -> toggle(draft.categories, list.getOrNull(i)?.id) }
    }

    fun cancelFilter() {
        // Only the draft is reset, to a fresh ClinicFilterSettings with isNearest false. The
        // shared settings change only if Apply follows.
        copy(ClinicFilterSettings(isNearest = false), draft)
        refresh()
    }

    fun applyFilter() {
        // Writes into the shared settings object in place, so anything holding that object sees
        // the new values.
        copy(draft, clinicFilterManager.filterSettings)
        screenEvent.postValue(ScreenEvent.CloseScreen)
    }

    /**
     * Shows the choices below an "any" row; [onChosen] gets the chosen index, or -1 for "any".
     */
    private fun choose(titles: List<String>, onChosen: (Int) -> Unit) {
        // The "any" row always comes first with id -1, which reaches onChosen as -1.
        val any = DialogItemPresModel(id = -1, title = mapper.anyValue())
        // Choice ids are list indices from 0, so onChosen can index the caller's own list.
        val items = listOf(any) + titles.mapIndexed { i, title -> DialogItemPresModel(id = i.toLong(), title = title, isLast = i == titles.lastIndex) }
        screensManager.showScreen(ItemsPopup().apply {
            setItems(listOf(DialogItemsGroup(items)))
            // A row without an id is treated as "any". refresh runs after onChosen so the screen
            // shows the updated draft.
            onItemSelected = { item ->
                onChosen(item.id?.toInt() ?: -1)
                refresh()
            }
        })
    }

    /**
     * A null id ("any") clears the list, an id already present is removed and a new one is added.
     * For [2], picking 2 gives [] and picking 5 gives [2, 5].
     */
    private fun toggle(list: MutableList<Long>, id: Long?) {
        when {
            id == null -> list.clear()
            id in list -> list.remove(id)
            else -> list.add(id)
        }
    }

    /**
     * The ranges may still be null here; the mapper gets them as they are.
     */
    private fun refresh() {
        _screenState.postValue(ScreenState.Content(mapper.map(ranges, draft)))
    }

    /** Copies the user's choices; specialization, appointment type and clinic stay as they are. */
    private fun copy(from: ClinicFilterSettings, to: ClinicFilterSettings) {
        to.isNearest = from.isNearest
        to.minPrice = from.minPrice
        to.maxPrice = from.maxPrice
        to.date = from.date
        to.startTime = from.startTime
        to.endTime = from.endTime
        to.experience = from.experience
        // The target keeps its own list objects and only their contents are replaced.
        to.degrees.apply { clear(); addAll(from.degrees) }
        to.categories.apply { clear(); addAll(from.categories) }
    }

    private companion object {
        /**
         * The target number of price bands; a remainder can add one more band.
         */
        const val BANDS = 4
        const val DAYS = 7
        const val TIME_STEP_HOURS = 3
    }
}
