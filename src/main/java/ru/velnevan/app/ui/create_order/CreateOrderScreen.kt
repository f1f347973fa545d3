/*
 * Shows the confirmation step for booking a consultation and renders whatever the view model
 * emits. The order arrives in the fragment arguments and is passed to the view model as its
 * construction parameter. initView binds the views and sends button clicks to view model calls. It
 * also builds the agreements sentence with one clickable part, then subscribes to the screen
 * state, one-off events and four value streams. Loading state shows list progress and hides the
 * button bar. Content state fills the list, shows the bar and registers a keyboard listener once,
 * which onDestroyView removes.
 */
package ru.velnevan.app.ui.create_order

import android.os.Build
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.graphics.drawable.GradientDrawable

import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf

import com.rw.keyboardlistener.KeyboardUtils

import java.util.Locale

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.bind_bank_card.BindBankCardScreen
import ru.velnevan.app.ui.change_medcard.ChangeMedcardPopup
import ru.velnevan.app.ui.documents.DocumentsScreen
import ru.velnevan.app.ui.documents.DocumentsSource
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.order_success.OrderSuccessPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.network.models.CalendarData
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.utils.recycler_view_decorations.MarginBottomListDecoration
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

/**
 * Views are kept in nullable fields and every use goes through ?. or let, so a view that was not
 * found is skipped rather than causing a crash.
 */
class CreateOrderScreen : MvvmScreen<CreateOrderViewModel>(R.layout.s_create_order) {

    companion object {

        /**
         * Bundle key under which newInstance stores the order and the lazy confirmCreateOrder
         * property reads it back.
         */
        private const val ARG_CONFIRM_CREATE_ORDER = "ARG_CONFIRM_CREATE_ORDER"

        fun newInstance(confirmCreateOrder: ConfirmCreateOrder): CreateOrderScreen =
            CreateOrderScreen().apply {
                arguments = bundleOf(ARG_CONFIRM_CREATE_ORDER to confirmCreateOrder)
            }
    }

    /**
     * Evaluated on first access, which happens when the view model is first created. API 33 and
     * above use the typed getSerializable overload; older versions cast with as?, so a value of
     * another type yields null instead of throwing. Missing arguments also give null.
     */
    private val confirmCreateOrder: ConfirmCreateOrder? by lazy {
        val arg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(ARG_CONFIRM_CREATE_ORDER, ConfirmCreateOrder::class.java)
        } else {
            arguments?.getSerializable(ARG_CONFIRM_CREATE_ORDER) as? ConfirmCreateOrder
        }
        arg
    }

    /**
     * The order, possibly null, is handed to the view model factory; the view model decides what
     * to do with it.
     */
    override val viewModel: CreateOrderViewModel by viewModel(
        parameters = { parametersOf(confirmCreateOrder) }
    )

    private var vgToolbar: FrameLayout? = null
    private var bBack: DrImageView? = null
    private var bContacts: DrImageView? = null
    private var lwContent: ListWidget? = null
    private var pbLoad: LinearLayout? = null
    private var vgButton: LinearLayout? = null
    private var ivChecker: TextView? = null
    private var tvAgreements: TranslatableTextDrView? = null
    private var bCreateOrder: TranslatableTextDrView? = null

    /**
     * Source of the cached translation strings that build the agreements sentence.
     */
    private val translationInteractor: TranslationInteractor by inject()

    /**
     * Kept in a field so the listener is registered at most once per view and can be removed in
     * onDestroyView.
     */
    private var keyboardToggleListener: KeyboardUtils.SoftKeyboardToggleListener? = null

    override fun initView(view: View) {
        vgToolbar = view.findViewById(R.id.vgToolbar)
        bBack = view.findViewById(R.id.bBack)
        bContacts = view.findViewById(R.id.bContacts)
        lwContent = view.findViewById(R.id.lwContent)
        pbLoad = view.findViewById(R.id.pbLoad)
        vgButton = view.findViewById(R.id.vgButton)
        ivChecker = view.findViewById(R.id.ivChecker)
        tvAgreements = view.findViewById(R.id.tvAgreements)
        bCreateOrder = view.findViewById(R.id.bCreateOrder)

        bBack?.setOnClickListener { closeScreen() }

        bContacts?.setOnClickListener {
            viewModel.showContactsScreen()
        }

        bCreateOrder?.setOnClickListener {
            viewModel.bookConsultation()
        }

        // The flavor check swaps the roles of the two translations. In one branch text.2 is
        // capitalised and becomes the clickable leading part, followed by text.1. In the other,
        // text.1 leads and capitalised text.2 is the clickable tail.
        tvAgreements?.let { tvAgreements ->
            if ("doc" == FlavorConfig.AZER.value) {
                var title =
                    translationInteractor.findTranslationInCache("confirm.order.confirm.text.2")
                // Capitalises only the first character, using Locale.ROOT; the empty check avoids
                // first() throwing on an empty translation, e.g. "terms of use" becomes "Terms of
                // use".
                if (title.isNotEmpty()) {
                    title =
                        title.first().toString().uppercase(Locale.ROOT) + title.substring(1)
                }
                val link =
                    translationInteractor.findTranslationInCache("confirm.order.confirm.text.1")
                customAzerTextView(tvAgreements, title, link)
            } else {
                val title =
                    translationInteractor.findTranslationInCache("confirm.order.confirm.text.1")
                var link =
                    translationInteractor.findTranslationInCache("confirm.order.confirm.text.2")
                if (link.isNotEmpty()) {
                    link = link.first().toString().uppercase(Locale.ROOT) + link.substring(1)
                }
                customTextView(tvAgreements, title, link)
            }
        }

        // Only asks the view model to flip the confirmation; the checker's look and the button
        // state change later through toggleConfirmation.
        ivChecker?.setOnClickListener { viewModel.setToggleConfirmation() }

        bCreateOrder?.setThemeBackground(
            ColorCodes.LEAD2,
            ColorCodes.POLLAR4,
            16
        )

        lwContent?.let {
            it.addItemDecoration(
                MarginBottomListDecoration(
                    128.dp(it.context)
                )
            )
        }

        // Loading shows list progress and hides the button bar; Content replaces the list items
        // and brings the bar back.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> {
                    handleScreenStateLoading()
                }
                is ScreenState.Content -> {
                    refreshConfirmOrderInfo(it.items)
                }
            }
        }

        // One-off events from the view model are turned into navigation through screensManager.
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.AddBankCard -> addBankCardClicked()
                is ScreenEvent.ChangeMedcard -> changeMedcard()
                is ScreenEvent.Success -> showSuccessCreateOrder(it.title, it.calendarData)
                is ScreenEvent.Documents -> showDocuments(it.slotId)
                is ScreenEvent.BackScreen -> closeScreen()
                is ScreenEvent.SelectClinic -> showSelectClinicScreen()
                is ScreenEvent.SelectDoctor -> showSelectDoctorScreen()
            }
        }
        // Each stream is forwarded to the matching internal setter below.
        observe(viewModel.setLoaderVisibility, this::setLoaderVisibility)
        observe(viewModel.setTextButton, this::setTextButton)
        observe(viewModel.toggleConfirmation, this::toggleConfirmation)
        observe(viewModel.setSignButtonEnabledState, this::setSignButtonEnabledState)
    }

    private fun showSuccessCreateOrder(title: String?, calendarData: CalendarData) {
        // Screens down to MainScreen are closed first, so the success popup is shown on top of the
        // main screen rather than on this flow.
        screensManager.closeUntil(MainScreen::class.java)
        screensManager.showScreen(OrderSuccessPopup.newInstance(title, calendarData))
    }

    private fun showSelectClinicScreen() {
        // Passes 2 to toBack, while doctor selection passes 1.
        screensManager.toBack(2)
    }

    private fun showSelectDoctorScreen() {
        screensManager.toBack(1)
    }

    private fun closeScreen() {
        screensManager.closeTopScreen()
    }

    private fun changeMedcard() {
        screensManager.showScreen(ChangeMedcardPopup())
    }

    /**
     * Produces "title link" with the span over the leading title; e.g. title "Agree" (5 chars) and
     * link "terms" give "Agree terms" with the span at 0..5.
     */
    private fun customAzerTextView(view: TextView, title: String, link: String) {
        val spanTxt = SpannableStringBuilder(
            "$title "
        )
        spanTxt.append(link)
        spanTxt.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                viewModel.showAgreements()
            }

            // Drops the underline and draws the span in the LEAD2 palette colour with the bold
            // font. If the fragment has no context at draw time, the colour falls back to 0.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = context?.let { PaletteUtils.findColor(it, ColorCodes.LEAD2) } ?: 0
                ds.typeface = ResourcesCompat.getFont(view.context, ru.velnevan.base.R.font.bold)
            }
        }, 0, title.length, 0)
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        view.movementMethod = LinkMovementMethod.getInstance()
        view.setText(spanTxt, TextView.BufferType.SPANNABLE)
    }

    private fun customTextView(view: TextView, title: String, link: String) {
        val spanTxt = SpannableStringBuilder(
            "$title "
        )
        spanTxt.append(link)
        spanTxt.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                viewModel.showAgreements()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = context?.let { PaletteUtils.findColor(it, ColorCodes.LEAD2) } ?: 0
                ds.typeface = ResourcesCompat.getFont(view.context, ru.velnevan.base.R.font.bold)
            }
        }, spanTxt.length - link.length, spanTxt.length, 0)
        view.movementMethod = LinkMovementMethod.getInstance()
        view.setText(spanTxt, TextView.BufferType.SPANNABLE)
    }

    /**
     * The button bar stays hidden until a Content state arrives.
     */
    private fun handleScreenStateLoading() {
        lwContent?.setProgressAndItems(true)
        vgButton?.gone()
    }

    private fun refreshConfirmOrderInfo(items: List<WidgetItem>) {
        lwContent?.setDataHideProgress(items)
        vgButton?.visible()
        // Hides the button bar while the soft keyboard is open and shows it again when it closes.
        // This runs on every Content state, but the listener is registered only once per view.
        if (keyboardToggleListener == null) {
            val listener = KeyboardUtils.SoftKeyboardToggleListener { isOpen ->
                vgButton?.goneIf(isOpen)
            }
            keyboardToggleListener = listener
            KeyboardUtils.addKeyboardToggleListener(
                activity,
                listener
            )
        }
    }

    /**
     * The listener is removed before the view goes away and the field is cleared. A recreated view
     * then registers a fresh listener on its first Content state.
     */
    override fun onDestroyView() {
        keyboardToggleListener?.let { KeyboardUtils.removeKeyboardToggleListener(it) }
        keyboardToggleListener = null
        super.onDestroyView()
    }

    /**
     * The value is a translation code, not display text; the view resolves it.
     */
    internal fun setTextButton(text: String) {
        bCreateOrder?.changeTextTranslationCode(text)
    }

    private fun showDocuments(slotId: Long) {
        screensManager.showScreen(
            DocumentsScreen.newInstance(
                DocumentsSource.CONSULTATION.value,
                slotId
            )
        )
    }

    private fun addBankCardClicked() {
        screensManager.showScreen(BindBankCardScreen())
    }

    /**
     * When visible is true the toolbar, list and button bar are hidden and pbLoad is shown, and
     * the reverse when false. The two 150L values are the timings passed to the animation helper.
     */
    internal fun setLoaderVisibility(visible: Boolean) {
        goneAndShowAnimation(
            goneViews = if (visible) {
                listOf(vgToolbar, lwContent, vgButton)
            } else listOf(pbLoad),
            showViews = if (visible) {
                listOf(pbLoad)
            } else listOf(vgToolbar, lwContent, vgButton),
            150L,
            150L
        )
    }

    /**
     * Changes only the enabled state, leaving the checker's appearance untouched.
     */
    internal fun setSignButtonEnabledState(value: Boolean) {
        bCreateOrder?.setEnabled(value)
    }

    /**
     * Confirming enables the button and draws the checker with a 7dp COAL8 stroke. Unconfirming
     * disables it and uses a 2dp COAL6 stroke. Both use a 24dp corner radius, and each call builds
     * a new drawable.
     */
    internal fun toggleConfirmation(value: Boolean) {
        bCreateOrder?.setEnabled(value)
        ivChecker?.let {
            it.background = if (value) {
                GradientDrawable().apply {
                    setStroke(
                        7.dp(it.context),
                        PaletteUtils.findColor(it.context, ColorCodes.COAL8)
                    )
                    cornerRadius = 24.dp(it.context).toFloat()
                }
            } else {
                GradientDrawable().apply {
                    setStroke(
                        2.dp(it.context),
                        PaletteUtils.findColor(it.context, ColorCodes.COAL6)
                    )
                    cornerRadius = 24.dp(it.context).toFloat()
                }
            }
        }
    }
}
