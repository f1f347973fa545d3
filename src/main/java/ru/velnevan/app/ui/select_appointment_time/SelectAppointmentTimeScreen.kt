/*
 * Screen for picking a free appointment slot for one doctor, specialization and appointment type,
 * optionally narrowed by clinic and telecheckup step. It reads these from its arguments and passes
 * them to the view model. The view model drives the UI through observed streams. Screen state
 * swaps the full-screen loader, the content and the error view. Screen events open authorization,
 * medcard selection or order creation, or close the screen. The other streams push calendar days,
 * slot lists, button text and enabled state, and loader visibility into the views. User actions
 * such as tapping a slot, booking, refreshing or changing a medcard go back to the view model, so
 * this class holds no booking state of its own.
 */
package ru.velnevan.app.ui.select_appointment_time

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.authorization_suggest.AuthorizationSuggestWrapperFragment
import ru.velnevan.app.ui.confirm_create_order.ConfirmCreateOrderPopup
import ru.velnevan.app.ui.create_order.CreateOrderScreen
import ru.velnevan.app.ui.select_medcard.SelectMedcardPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.calendar.DayWithEventPresentModel
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.calendar.CalendarViewCustom
import ru.velnevan.widgets.appointment_time.SlotItemWidget
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

/**
 * The base screen inflates the layout passed here; the view fields below stay null until initView
 * binds them, and every use goes through safe calls.
 */
class SelectAppointmentTimeScreen : MvvmScreen<SelectAppointmentTimeViewModel>(
    R.layout.s_select_appointment_time
) {

    /**
     * Bundle keys shared by newInstance, which writes them, and the lazy argument properties,
     * which read them back.
     */
    companion object {
        private const val ARG_DOCTOR_ID = "ARG_DOCTOR_ID"
        private const val ARG_SPECIALIZATION_ID = "ARG_SPECIALIZATION_ID"
        private const val ARG_APPOINTMENT_TYPE_ID = "ARG_APPOINTMENT_TYPE_ID"
        private const val ARG_CLINIC_ID = "ARG_CLINIC_ID"
        private const val ARG_TELECHECKUP_STEP_ID = "ARG_TELECHECKUP_STEP_ID"

        /**
         * Required ids are always written; optional ids are written only when non-null, and the
         * readers treat a missing key as null.
         */
        fun newInstance(
            doctorId: Long,
            specializationId: Long,
            appointmentTypeId: Long,
            clinicId: Long? = null,
            telecheckupStepId: Long? = null
        ): SelectAppointmentTimeScreen = SelectAppointmentTimeScreen().apply {
            // On a freshly constructed fragment arguments is null, so a new Bundle is always built
            // here.
            arguments = arguments ?: Bundle().apply {
                putLong(ARG_DOCTOR_ID, doctorId)
                putLong(ARG_SPECIALIZATION_ID, specializationId)
                putLong(ARG_APPOINTMENT_TYPE_ID, appointmentTypeId)
                clinicId?.let {
                    putLong(ARG_CLINIC_ID, it)
                }
                telecheckupStepId?.let {
                    putLong(ARG_TELECHECKUP_STEP_ID, it)
                }
            }
        }
    }

    private val translationInteractor: TranslationInteractor by inject()

    // region Views

    /** Основная кнока возврата */
    private var bBack: DrImageView? = null

    /** Заголовок тулбара */
    private var tvToolbarTitle: TranslatableTextDrView? = null

    /** Контейнер контента */
    private var vgContent: LinearLayout? = null

    /** Кастом календарь */
    private var vCalendar: CalendarViewCustom? = null

    // region Slots
    /** Контейнер информации о длительности слотов */
    private var vgSlotsInfoContainer: FrameLayout? = null

    /** Контейнер слотов */
    private var vgSlotsContainer: LinearLayout? = null

    /** Тектовый блок длительности слотов */
    private var tvConsultationLength: TranslatableTextDrView? = null

    /** Виджет отображения слотов */
    private var rvSlots: ListWidget? = null

    /** Текст отсутствия времени */
    private var tvNoSlotsAvailableView: TranslatableTextDrView? = null

    /** Лоадер загрузки слотов */
    private var pbLoadSlots: LoaderDrView? = null
    // endregion

    /** Контейнер по запись */
    private var vgButtonsContainer: RelativeLayout? = null

    /** Кнопка выбора времени */
    private var bSelectTime: TranslatableTextDrView? = null

    /** Лоадер записи */
    private var pbConfirmAppointment: LoaderDrView? = null

    /** Лоадер полной загрузки */
    private var vgFullScreenLoader: LoaderDrView? = null

    /** Блок ошибки с кнопкой обновления */
    private var vRefresh: RefreshView? = null

    // endregion

    // region Setup Arguments
    private val doctorId: Long? by lazy {
        // Only the two optional ids below are filtered; if this key were absent, Bundle.getLong
        // would return 0 rather than null.
        arguments?.getLong(ARG_DOCTOR_ID)
    }

    private val specializationId: Long? by lazy {
        arguments?.getLong(ARG_SPECIALIZATION_ID)
    }

    private val appointmentTypeId: Long? by lazy {
        arguments?.getLong(ARG_APPOINTMENT_TYPE_ID)
    }

    private val clinicId: Long? by lazy {
        // A missing key reads as 0 and is turned into null, so newInstance(clinicId = null) and
        // clinicId = 0 both give null here.
        arguments?.getLong(ARG_CLINIC_ID)?.takeIf { it > 0 }
    }

    private val telecheckupStepId: Long? by lazy {
        // The same zero-to-null rule as clinicId; whether this is null later chooses the confirm
        // popup over the create-order screen.
        arguments?.getLong(ARG_TELECHECKUP_STEP_ID)?.takeIf { it > 0 }
    }
    // endregion

    // region ViewModel
    override val viewModel: SelectAppointmentTimeViewModel by viewModel {
        // The parameter order must match the view model's definition. The lazy argument properties
        // are evaluated only when the view model is first created.
        parametersOf(doctorId, specializationId, appointmentTypeId, clinicId, telecheckupStepId)
    }
    // endregion


    /** Инициализация вью и логики */
    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        vgContent = view.findViewById(R.id.vgContent)
        vCalendar = view.findViewById(R.id.vCalendar)
        vgSlotsInfoContainer = view.findViewById(R.id.vgSlotsInfoContainer)
        vgSlotsContainer = view.findViewById(R.id.vgSlotsContainer)
        tvConsultationLength = view.findViewById(R.id.tvConsultationLength)
        rvSlots = view.findViewById(R.id.rvSlots)
        tvNoSlotsAvailableView = view.findViewById(R.id.tvNoSlotsAvailableView)
        pbLoadSlots = view.findViewById(R.id.pbLoadSlots)
        vgButtonsContainer = view.findViewById(R.id.vgButtonsContainer)
        bSelectTime = view.findViewById(R.id.bSelectTime)
        pbConfirmAppointment = view.findViewById(R.id.pbConfirmAppointment)
        vgFullScreenLoader = view.findViewById(R.id.vgFullScreenLoader)
        vRefresh = view.findViewById(R.id.vRefresh)

        // The button background comes from theme palette color codes rather than the layout, so it
        // follows the current palette.
        bSelectTime?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)

        bBack?.setOnClickListener {
            AnalyticalService.trackEvent(MetricType.SCREEN_SELECT_TIME.value, MetricType.KEY_EXIT.value, "-")
            // Closing inclusively removes this screen and everything opened above it, for example
            // a medcard popup still on the stack.
            screensManager.closeUntil(SelectAppointmentTimeScreen::class.java, inclusive = true)
        }
        vCalendar?.setCalendar()
        // Slots are laid out four per row.
        rvSlots?.toGrid(4)
        bSelectTime?.setOnClickListener {
            // If the doctor argument were missing, toString would log the literal text null.
            AnalyticalService.trackEvent(MetricType.SCREEN_SELECT_TIME.value, MetricType.KEY_BUTTON_SELECT_TIME.value, doctorId.toString())
            viewModel.startCreateOrder()
        }
        vRefresh?.setOnItemClickedCallback {
            // The error view is swapped back to the full-screen loader before reloading, so
            // progress shows while dates are fetched again.
            showError(isError = false)
            viewModel.loadAppointmentDates()
        }

        // Loading hides the content behind the full-screen loader and Content reverses that; Error
        // swaps the loader for the refresh view but leaves the content visibility alone.
        viewModel.screenState.observe {
            when (it) {
                is ScreenState.Loading -> showContent(visible = false)
                is ScreenState.Content -> showContent(visible = true)
                is ScreenState.Error -> showError(isError = true)
            }
        }
        // Each event maps to exactly one navigation action; the slot id from ConfirmCreate is the
        // only payload passed on.
        viewModel.screenEvent.observe {
            when (it) {
                is ScreenEvent.Authorization -> showScreenAuthorization()
                is ScreenEvent.MedcardAdult -> showScreenMedcardAdult()
                is ScreenEvent.MedcardChild -> showScreenMedcardChild()
                is ScreenEvent.Medcard -> showScreenMedcard()
                is ScreenEvent.ConfirmCreate -> showScreenConfirm(it.slotId)
                is ScreenEvent.CloseScreen -> closeScreen()
            }
        }
        // Each remaining stream feeds one view setter by method reference, so these setters are
        // the only way the view model changes these views.
        viewModel.refreshCalendarDaysWithEvents.observe(action = ::refreshCalendarDaysWithEvents)
        viewModel.refreshAvailableSlots.observe(action = ::refreshAvailableSlots)
        viewModel.setNoSlotsAvailableViewVisibility.observe(action = ::setNoSlotsAvailableViewVisibility)
        viewModel.setBookButtonEnabled.observe(action = ::setBookButtonEnabled)
        viewModel.refreshBookButtonText.observe(action = ::refreshBookButtonText)
        viewModel.setLoadSlotsLoaderVisibility.observe(action = ::setLoadSlotsLoaderVisibility)
        viewModel.setConfirmAppointmentLoaderVisibility.observe(action = ::setConfirmAppointmentLoaderVisibility)
        viewModel.setConsultationLengthViewVisibility.observe(action = ::setConsultationLengthViewVisibility)

        // The enter event is logged once per initView call, after all observers are registered.
        AnalyticalService.trackEvent(MetricType.SCREEN_SELECT_TIME.value, MetricType.KEY_ENTER.value, "-")
    }

    // region Show/Hide Views
    private fun showError(isError: Boolean) = goneAndShowAnimation(
        goneViews = listOf(if (isError) vgFullScreenLoader else vRefresh),
        showViews = listOf(if (isError) vRefresh else vgFullScreenLoader),
        goneDuration = 300,
        showDuration = 300
    )
    /**
     * Without explicit durations this uses goneAndShowAnimation's defaults, unlike the 300 ms
     * error swap.
     */
    private fun showContent(visible: Boolean) = goneAndShowAnimation(
        goneViews = listOf(if (visible) vgFullScreenLoader else vgContent),
        showViews = listOf(if (visible) vgContent else vgFullScreenLoader)
    )
    // endregion

    // region Callbacks
    internal fun refreshCalendarDaysWithEvents(items: List<DayWithEventPresentModel>) {
        // Marks the calendar days that the view model reports as having events.
        vCalendar?.calendarDaysWithEvents(items)
    }

    /** Отобразить доступные слоты */
    internal fun refreshAvailableSlots(data: SlotsPresModel) {
        // The duration label is updated together with the list so both come from the same
        // SlotsPresModel.
        tvConsultationLength?.text = data.slotsLengthText
        val items = mutableListOf<WidgetItem>()
        // Each slot's click handler is reassigned on every refresh so taps always reach the
        // current view model. An empty list leaves items empty and clears the grid.
        data.slots.takeIf { it.isEmpty().not() }?.forEach { slot ->
            slot.onClick = {
                viewModel.onSlotClicked(it)
            }
            items.add(SlotItemWidget(slot))
        }
        // Replaces the whole list and hides the list's own progress indicator.
        rvSlots?.setDataHideProgress(items)
    }

    /** Видимость текста отсутствия слотов */
    internal fun setNoSlotsAvailableViewVisibility(visible: Boolean) {
        // true shows the no-slots message and hides both the slot list and the booking buttons;
        // false does the reverse.
        tvNoSlotsAvailableView?.goneIf(visible.not())
        vgButtonsContainer?.goneIf(visible)
        vgSlotsContainer?.goneIf(visible)
    }

    /** Доступность кнопки записи */
    internal fun setBookButtonEnabled(enabled: Boolean) {
        // The view model enables the button, typically once a slot is selected, since
        // startCreateOrder relies on that state.
        bSelectTime?.isEnabled = enabled
    }

    /** Текст кнопки записи */
    internal fun refreshBookButtonText(text: String) {
        // The button text comes fully formed from the view model and is not translated here.
        bSelectTime?.text = text

    }

    /** Установить состояние лоадера загрузки слотов */
    private fun setLoadSlotsLoaderVisibility(visible: Boolean, animationEnd: () -> Unit = {}) = goneAndShowAnimation(
        goneViews = listOf(if (visible) vgSlotsInfoContainer else pbLoadSlots),
        showViews = listOf(if (visible) pbLoadSlots else vgSlotsInfoContainer),
        goneDuration = 150,
        showDuration = 150,
        onAnimationEndCallback = animationEnd
    )

    /** Установить состояние лоадера записи на прием */
    private fun setConfirmAppointmentLoaderVisibility(visible: Boolean, animationEnd: () -> Unit = {}) = goneAndShowAnimation(
        goneViews = listOf(if (visible) bSelectTime else pbConfirmAppointment),
        showViews = listOf(if (visible) pbConfirmAppointment else bSelectTime),
        goneDuration = 150,
        showDuration = 150,
        onAnimationEndCallback = animationEnd
    )

    /** Установить состояние доступности длительности слотов */
    internal fun setConsultationLengthViewVisibility(visible: Boolean) {
        tvConsultationLength?.goneIf(visible)
    }
    // endregion

    // region Navigation
    private fun showScreenAuthorization() = screensManager.showScreen(
        screen = AuthorizationSuggestWrapperFragment.newInstance(translationInteractor.findTranslationInCache("authorize.suggest.text"))
    )

    private fun showScreenConfirm(slotId: Long) {
        // A telecheckup step opens the confirm popup; without one the full create-order screen
        // opens. needShowDiscount is false only when appointmentTypeId is 2L: 2 gives false, 5
        // gives true, and null also gives true because null != 2L.
        telecheckupStepId?.let {
            screensManager.showScreen(
                ConfirmCreateOrderPopup.newInstance(
                    ConfirmCreateOrder(
                        slotId = slotId,
                        specializationId = specializationId,
                        appointmentTypeId = appointmentTypeId,
                        telecheckupStepId = telecheckupStepId,
                        needShowDiscount = appointmentTypeId != 2L
                    )
                )
            )
        } ?: screensManager.showScreen(
            CreateOrderScreen.newInstance(
                ConfirmCreateOrder(
                    slotId = slotId,
                    specializationId = specializationId,
                    appointmentTypeId = appointmentTypeId,
                    telecheckupStepId = telecheckupStepId,
                    needShowDiscount = appointmentTypeId != 2L
                )
            )
        )
    }

    /**
     * Adult medcard picker; after the user picks or changes a card, startCreateOrder runs again so
     * the view model re-checks with the new card.
     */
    private fun showScreenMedcardAdult() = screensManager.showScreen(
        screen = SelectMedcardPopup.newInstance(
            title = translationInteractor.findTranslationInCache("select.medcard.title"),
            ageGroup = SelectMedcardPopup.AgeGroup.ADULT
        ).apply {
            onMedcardChanged = {
                viewModel.startCreateOrder()
            }
        }
    )

    /**
     * Child variant with its own title and a subtitle for the create-card button; it also restarts
     * order creation after a change.
     */
    private fun showScreenMedcardChild() = screensManager.showScreen(
        screen = SelectMedcardPopup.newInstance(
            title = translationInteractor.findTranslationInCache("select.medcard.child.dont.have.title"),
            createButtonSubTitle = translationInteractor.findTranslationInCache("select.medcard.child.description.title"),
            ageGroup = SelectMedcardPopup.AgeGroup.CHILD
        ).apply {
            onMedcardChanged = {
                viewModel.startCreateOrder()
            }
        }
    )

    /**
     * Medcard picker with no age group given to newInstance.
     */
    private fun showScreenMedcard() = screensManager.showScreen(
        screen = SelectMedcardPopup.newInstance(
            title = translationInteractor.findTranslationInCache("select.medcard.title"),
            createButtonSubTitle = translationInteractor.findTranslationInCache("select.medcard.child.description.title")
        ).apply {
            // Unlike the adult and child variants, this handler closes the popup itself before
            // restarting order creation.
            onMedcardChanged = {
                screensManager.closeUntil(SelectMedcardPopup::class.java, inclusive = true)
                viewModel.startCreateOrder()
            }
        }
    )

    /**
     * Removes only the topmost screen, unlike the back button's inclusive closeUntil.
     */
    private fun closeScreen() = screensManager.closeTopScreen()
    // endregion
}
