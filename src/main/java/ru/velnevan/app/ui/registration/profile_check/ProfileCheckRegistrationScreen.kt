/*
 * Shows the registration step where the user checks the profile fields loaded for the phone number
 * passed in, accepts the agreement and processing terms, and moves on. The view model is created
 * by Koin with that phone as its parameter. initView binds the views, sends clicks to the view
 * model and observes its state, its one-off events and several UI flags. Field clicks open a
 * gender drum picker or a birthday date picker, and each picked value goes back to
 * viewModel.changeFieldValue. ChangedField events push values into the list adapter, and the Next
 * flow ends in a screen chosen by the build flavor.
 */
package ru.velnevan.app.ui.registration.profile_check

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.LocalDate
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.date_picker.DatePicker
import ru.velnevan.app.ui.date_picker.DatePickerPopup
import ru.velnevan.app.ui.dialogs.single_picker.SinglePickerDrumPopup
import ru.velnevan.app.ui.documents.DocumentsScreen
import ru.velnevan.app.ui.documents.DocumentsSource
import ru.velnevan.app.ui.lead_to_esia.LeadToEsiaPopup
import ru.velnevan.app.ui.pin.create.CreatePinCodeScreen
import ru.velnevan.app.ui.registration.confirm_phone.ConfirmPhoneRegistrationScreen
import ru.velnevan.app.ui.registration.select_region.SelectRegionRegistrationScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ProfileField
import ru.velnevan.data.api.network.models.ProfileFieldCode
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

/**
 * Bundle key that newInstance writes the phone under and the lazy phone property reads back.
 */
private const val ARG_PHONE = "ARG_PHONE"

class ProfileCheckRegistrationScreen : MvvmScreen<ProfileCheckRegistrationViewModel>(R.layout.s_registration_profile_check) {

    companion object {
        /**
         * The elvis only builds a new Bundle when arguments is null, which is the case for a
         * freshly constructed screen, so the phone is stored exactly once here.
         */
        fun newInstance(phone: String) = ProfileCheckRegistrationScreen().apply {
            this.arguments = this.arguments ?: Bundle().apply {
                this.putString(ARG_PHONE, phone)
            }
        }
    }

    //<editor-fold desc="ui">
    private var ivProcessingChecker: AppCompatImageView? = null
    private var tvProcessing: TranslatableTextDrView? = null
    private var ivAgreementChecker: AppCompatImageView? = null
    private var tvAgreement: TranslatableTextDrView? = null
    private var bPhone: DrImageView? = null
    private var rvProfileFields: RecyclerView? = null
    private var bNext: TranslatableTextDrView? = null
    private var bWrongData: TranslatableTextDrView? = null
    private var pbSendPhone: LoaderDrView? = null
    private var vgFullScreenLoader: LoaderDrView? = null
    private var vgContent: NestedScrollView? = null
    private var vgNextButtonContainer: RelativeLayout? = null
    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var tvSubTitle: TranslatableTextDrView? = null

    //</editor-fold>


    private val phone: String? by lazy { arguments?.getString(ARG_PHONE) }

    /**
     * phone is read lazily from arguments on first access, so the view model receives null if the
     * screen was created without newInstance.
     */
    override val viewModel: ProfileCheckRegistrationViewModel by viewModel {
        parametersOf(phone)
    }

    private val translationInteractor: TranslationInteractor by inject()
    private val flavorsProvider: FlavorsProvider by inject()

    /**
     * Every view field is nullable and assigned only here, so the safe calls used by the observer
     * callbacks do nothing for any view that is missing from the layout.
     */
    override fun initView(view: View) {
        ivProcessingChecker = view.findViewById(R.id.ivProcessingChecker)
        tvProcessing = view.findViewById(R.id.tvProcessing)
        ivAgreementChecker = view.findViewById(R.id.ivAgreementChecker)
        tvAgreement = view.findViewById(R.id.tvAgreement)
        bPhone = view.findViewById(R.id.bPhone)
        rvProfileFields = view.findViewById(R.id.rvProfileFields)
        bWrongData = view.findViewById(R.id.bWrongData)
        bNext = view.findViewById(R.id.bNext)
        pbSendPhone = view.findViewById(R.id.pbSendPhone)
        vgFullScreenLoader = view.findViewById(R.id.vgFullScreenLoader)
        vgContent = view.findViewById(R.id.vgContent)
        vgNextButtonContainer = view.findViewById(R.id.vgNextButtonContainer)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        tvSubTitle = view.findViewById(R.id.tvSubTitle)

        // Gives the Next button a palette-driven background built from two colour codes.
        bNext?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.POLLAR3)

        // LinkMovementMethod makes the link spans in the agreement text clickable. The link colour
        // is applied only when the screen is attached to a context.
        tvAgreement?.movementMethod = LinkMovementMethod.getInstance()
        context?.let { context ->
            tvAgreement?.setLinkTextColor(
                PaletteUtils.findColor(
                    context,
                    ColorCodes.POLLAR6
                )
            )
        }

        tvProcessing?.movementMethod = LinkMovementMethod.getInstance()
        context?.let { context ->
            tvProcessing?.setLinkTextColor(
                PaletteUtils.findColor(
                    context,
                    ColorCodes.POLLAR6
                )
            )
        }

        // Each checkbox only asks the view model to toggle its flag. The icon is redrawn later
        // through the refreshAccept observers, not directly here.
        bPhone?.setOnClickListener { viewModel.showSupportPhones() }
        rvProfileFields?.tuneVertical(profileFieldsRecyclerViewAdapter)
        bWrongData?.setOnClickListener { onWrongDataClicked() }
        ivAgreementChecker?.setOnClickListener { viewModel.toggleAcceptAgreements() }
        ivProcessingChecker?.setOnClickListener { viewModel.toggleAcceptProcessing() }
        // The register analytics event is sent on every tap, before the view model validates or
        // confirms anything.
        bNext?.setOnClickListener {
            AnalyticalService.trackEvent(MetricType.SCREEN_REGISTRATION.value, MetricType.KEY_REGISTER.value, "-")
            viewModel.confirmProfile()
        }

        // Loading hides the content and shows the full-screen loader. Content first fills the
        // adapter and then reveals the content through refreshProfileFields.
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> showContent(false)
                is ScreenState.Content -> refreshProfileFields(state.items)
            }
        }

        // These are one-off actions rather than state. Navigation, picker popups and single field
        // updates all arrive through this stream.
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.ConfirmPhone -> showConfirmPhone(event.phone)
                is ScreenEvent.NextScreen -> showNextScreen()
                is ScreenEvent.ClickField -> onProfileFieldClicked(
                    event.code,
                    event.fields
                )
                is ScreenEvent.ChangedField -> changeFieldValue(
                    event.code,
                    event.value
                )
            }
        }

        observe(viewModel.setSendPhoneForVerificationLoaderVisibility, ::setSendPhoneForVerificationLoaderVisibility)
        observe(viewModel.setNextButtonEnabled, ::setNextButtonEnabled)
        observe(viewModel.refreshAcceptAgreementState, ::refreshAcceptAgreementState)
        observe(viewModel.refreshAcceptProcessingState, ::refreshAcceptProcessingState)
        observe(viewModel.setToolbarTitle, ::setToolbarTitle)
        observe(viewModel.setSubTitleVisibility, ::setSubTitleVisibility)
        observe(viewModel.setDataNotSameButtonVisibility, ::setDataNotSameButtonVisibility)
        enableOnBackPressedCallback()

        // Tracked on each initView call, so it fires again whenever the view is recreated.
        AnalyticalService.trackEvent(MetricType.SCREEN_REGISTRATION.value, MetricType.KEY_ENTER.value, "-")

    }

    /**
     * меняет местами кнопку Далее и индикатор отправки телефона
     */
    private fun setSendPhoneForVerificationLoaderVisibility(value: Boolean, onAnimationEnd: () -> Unit = {}) {
        // For value true, bNext is hidden and pbSendPhone is shown. For false, the two swap back.
        // Both animations last 150 ms, and onAnimationEnd runs when they finish.
        goneAndShowAnimation(
            listOf(if (value) bNext else pbSendPhone),
            listOf(if (value) pbSendPhone else bNext),
            showDuration = 150L,
            goneDuration = 150L,
            onAnimationEndCallback = onAnimationEnd
        )
    }

    /**
     * The adapter data is set before the content becomes visible, so the list never appears empty
     * after loading.
     */
    private fun refreshProfileFields(fields: List<ProfileFieldPresModel>) {
        profileFieldsRecyclerViewAdapter.setData(fields)
        showContent(true)
    }

    /**
     * true hides the full-screen loader and shows the scroll content together with the Next button
     * container. false does the reverse.
     */
    private fun showContent(value: Boolean) {
        goneAndShowAnimation(
            if (value) listOf(vgFullScreenLoader) else listOf(vgContent, vgNextButtonContainer),
            if (value) listOf(vgContent, vgNextButtonContainer) else listOf(vgFullScreenLoader)
        )
    }

    private fun setNextButtonEnabled(value: Boolean) {
        bNext?.isEnabled = value
    }

    /**
     * A checked state shows the checkbox icon, and an unchecked state shows an empty stroked oval.
     */
    private fun refreshAcceptAgreementState(value: Boolean) {
        if (value) {
            ivAgreementChecker?.setImageResource(ru.velnevan.base.R.drawable.ic_checkbox_checked)
        } else {
            ivAgreementChecker?.setImageResource(ru.velnevan.base.R.drawable.oval_stroke_2_3c3c3c)
        }

    }

    private fun refreshAcceptProcessingState(value: Boolean) {
        if (value) {
            ivProcessingChecker?.setImageResource(ru.velnevan.base.R.drawable.ic_checkbox_checked)
        } else {
            ivProcessingChecker?.setImageResource(ru.velnevan.base.R.drawable.oval_stroke_2_3c3c3c)
        }
    }

    private fun setToolbarTitle(value: String) {
        tvToolbarTitle?.text = value
    }

    private fun setSubTitleVisibility(value: Boolean) {
        // The subtitle is hidden when value is false.
        tvSubTitle?.goneIf(!value)
    }

    /**
     * The wrong-data button is hidden when value is false. When visible, it opens LeadToEsiaPopup.
     */
    private fun setDataNotSameButtonVisibility(value: Boolean) {
        bWrongData?.goneIf(!value)
    }

    /**
     * Created lazily on first use, which happens in initView through tuneVertical. Edits and taps
     * in the list are forwarded to the view model by field code.
     */
    private val profileFieldsRecyclerViewAdapter by lazy {
        ProfileFieldsRecyclerViewAdapter().apply {
            onFieldChanged = { code, value -> viewModel.onProfileFieldChanged(code, value) }
            onFieldClicked = { code -> viewModel.onProfileFieldClicked(code) }
        }
    }

    /**
     * Updates only the row matching code. The value is applied by the adapter, not by rebuilding
     * the list.
     */
    private fun changeFieldValue(code: String, value: String) {
        profileFieldsRecyclerViewAdapter.refreshFieldValue(code, value)
    }

    private fun onProfileFieldClicked(code: String, loadedFields: List<ProfileField>) {
        // Only the gender and birthday codes open a picker. A click on any other code is ignored
        // here.
        when (code) {
            ProfileFieldCode.GENDER.value -> onGenderFieldClicked(code, loadedFields)
            ProfileFieldCode.BIRTHDAY.value -> onBirthdayFieldClicked(code)
        }
    }

    private fun onWrongDataClicked() {
        screensManager.showScreen(LeadToEsiaPopup())
    }

    /**
     * first throws NoSuchElementException if loadedFields holds no field with this code. A field
     * whose items are null or empty opens nothing.
     */
    private fun onGenderFieldClicked(code: String, loadedFields: List<ProfileField>) =
        loadedFields.first { it.code == code }.let { field ->

            if (field.items.isNullOrEmpty().not()) {

                // A null field name becomes an empty title. The button text comes from the cached
                // translation for the save key.
                SinglePickerDrumPopup.newInstance(
                    title = field.name ?: "",
                    buttonText = translationInteractor.findTranslationInCache("popup.select.item.save"),
                    withTranslation = false
                ).apply {
                    // Each item becomes a drum value carrying its display name and its id.
                    this.setDialogItemList(
                        itemList = field.items!!.map { listItem ->
                            DrumRecyclerViewAdapter.Model.Value(
                                listItem.name,
                                listItem.id
                            )
                        },
                        lockListSize = 3
                    )
                    // The selected value is tracked for analytics, and then the whole selection is
                    // passed to the view model under the field code.
                    setOnConfirm { selectedId ->
                        AnalyticalService.trackEvent(
                            MetricType.SCREEN_REGISTRATION.value,
                            MetricType.KEY_GENDER_SELECTION.value,
                            selectedId.value
                        )
                        viewModel.changeFieldValue(code, selectedId)
                    }
                }.also { screenDetail -> screensManager.showScreen(screenDetail) }

            }

        }

    private fun onBirthdayFieldClicked(code: String) {
        // The allowed range runs from today minus 100 years up to today, so a future birthday
        // cannot be picked. Today is preselected.
        DatePickerPopup
            .newInstance(
                title = translationInteractor.findTranslationInCache("select.birthday.title"),
                buttonText = translationInteractor.findTranslationInCache("birthday.select.button"),
                datePicker = DatePicker(
                    minimumDate = LocalDate.now().minusYears(100),
                    maximumDate = LocalDate.now(),
                    selectedDate = LocalDate.now()
                )
            ).apply {
                // The picked date is handed to the view model together with the field code. Any
                // formatting is left to the view model.
                onDateSelected = { date ->
                    viewModel.changeFieldValue(code, date)
                }
            }.also { datePopup ->
                screensManager.showScreen(datePopup)
            }
    }

    /**
     * Tracks the terms-of-use event, then opens the documents screen with the registration source
     * and no slot.
     */
    private fun showDocuments() {
        AnalyticalService.trackEvent(MetricType.SCREEN_REGISTRATION.value, MetricType.KEY_TERMS_OF_USE.value, "-")
        screensManager.showScreen(DocumentsScreen.newInstance(source = DocumentsSource.REGISTRATION.value, slotId = null))
    }

    private fun showConfirmPhone(phone: String) {
        screensManager.showScreen(ConfirmPhoneRegistrationScreen.newInstance(phone))
    }

    /**
     * OMS continues to region selection and keeps this screen on the stack. B2C and FRANCHISE
     * continue straight to PIN creation.
     */
    private fun showNextScreen() = when (flavorsProvider.flavor) {
        Flavor.OMS -> screensManager.showScreen(SelectRegionRegistrationScreen())
        Flavor.B2C, Flavor.FRANCHISE -> {
            // Closing through this screen inclusively must happen before showing the PIN screen,
            // so Back from PIN creation cannot return to registration.
            screensManager.closeUntil(ProfileCheckRegistrationScreen::class.java, inclusive = true) //удаляем весь стек до текущего экрана
            screensManager.showScreen(CreatePinCodeScreen())
        }
    }

    /**
     * Back does not pop this screen. finishAffinity closes every activity in the task, and then a
     * fresh MainActivity is started from the same activity reference.
     */
    override fun onBackPressed() {
        activity?.finishAffinity()
        activity?.let { it.startActivity(Intent(it, MainActivity::class.java)) }
    }
}
