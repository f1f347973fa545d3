/*
 * Shows the phone-number login step: the user picks a country, types a number into a masked field
 * and taps Next, and the screen passes each change and the tap to LoginViewModel. initView binds
 * the views, styles them from the palette, wires the click listeners and subscribes to the view
 * model's state, events and UI flags. Those flags drive the loader, the phone mask, the agreements
 * text and which controls are enabled. changePhoneMask is the only place a mask listener is
 * attached. It runs at start, on each Content state and on each country pick, and the listener
 * reports back through onPhoneChanged.
 */
package ru.velnevan.app.ui.login.phone

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.redmadrobot.inputmask.MaskedTextChangedListener
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.login.code.LoginCodeScreen
import ru.velnevan.app.ui.registration.esia.EsiaRegistrationScreen
import ru.velnevan.app.ui.select_country.SelectCountryPopup
import ru.velnevan.app.ui.select_language.SelectLanguagePopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.changeCursorDrawable
import ru.velnevan.utils.dp
import ru.velnevan.utils.getColorCompat
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.parseColor
import ru.velnevan.utils.setHtmlText
import ru.velnevan.utils.showAnimation
import ru.velnevan.utils.goneAnimation
import ru.velnevan.utils.stripUnderlines
import ru.velnevan.views.TranslatableTextDrView

class LoginPhoneScreen : MvvmScreen<LoginViewModel>(R.layout.s_login_phone) {

    companion object {

        /**
         * Input-mask format used until the view model or a country pick supplies one; bracketed
         * groups are digit slots filled from user input, and the rest is literal text.
         */
        private const val DEFAULT_PHONE_MASK = "+7 ([000]) [000]-[00]-[00]"
        private const val ARG_SHOW_BACK_BUTTON = "ARG_SHOW_BACK_BUTTON"

        fun newInstance(showBackButton: Boolean = false): LoginPhoneScreen {
            val fragment = LoginPhoneScreen()
            // A newly built fragment has no arguments yet, so the bundle carrying the back-button
            // flag is attached here.
            fragment.arguments = fragment.arguments ?: Bundle().apply {
                putBoolean(ARG_SHOW_BACK_BUTTON, showBackButton)
            }
            return fragment
        }
    }

    override val viewModel: LoginViewModel by viewModel()


    private var vgToolbar: ViewGroup? = null
    private var bBack: ImageView? = null
    private var bPhone: ImageView? = null

    private var tvSelectedLanguageLeft: TextView? = null
    private var tvSelectedLanguageRight: TextView? = null

    private var etPhone: EditText? = null
    private var tvCountry: TextView? = null
    private var tvAgreements: TextView? = null
    private var pbLogin: View? = null

    private var bNext: TextView? = null

    private val translationInteractor: TranslationInteractor by inject()

    /**
     * Both strings are read once from the translation cache when the screen object is built, not
     * when the view is created, so they don't follow a later language change.
     */
    private val fullText: String =
        translationInteractor.findTranslationInCache("welcome.button.esia.1")
    private val changeText: String =
        translationInteractor.findTranslationInCache("welcome.button.esia.2")
    private var bLogInEsia: TranslatableTextDrView? = null

    override fun initView(view: View) {
        vgToolbar = view.findViewById(R.id.vgToolbar)
        bBack = view.findViewById(R.id.bBack)

        tvSelectedLanguageLeft = view.findViewById(R.id.tvSelectedLanguageLeft)
        tvSelectedLanguageRight = view.findViewById(R.id.tvSelectedLanguageRight)

        bPhone = view.findViewById(R.id.bPhone)

        etPhone = view.findViewById(R.id.etPhone)

        tvCountry = view.findViewById(R.id.tvCountry)

        tvAgreements = view.findViewById(R.id.tvAgreements)

        pbLogin = view.findViewById(R.id.pbLogin)

        bNext = view.findViewById(R.id.bNext)

        bLogInEsia = view.findViewById(R.id.bLogInEsia)

        var spannableString: CharSequence
        // getSpannableString throws if the highlighted phrase is missing from the full text or is
        // shorter than its colored sub-range; the button then gets empty text instead of crashing
        // the screen.
        try {
            spannableString = getSpannableString(fullText, changeText)
        } catch (e: Exception) {
            spannableString = ""
        }

        bLogInEsia?.text = spannableString

        bNext?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        tvCountry?.let {
            it.background = StateListDrawable().apply {
               // An empty state set matches every view state, so this single entry is always used:
               // a ripple tinted with the LEAD2 color at alpha 51 of 255 (20%), drawn over a white
               // rectangle with 4 dp corners.
               addState(IntArray(0), ColorStateList
                            .valueOf(
                                ColorUtils.setAlphaComponent(
                                    PaletteUtils.findColor(
                                        it.context,
                                        ColorCodes.LEAD2
                                    ), 51
                                )
                            )
                            .let { colorStateList ->
                                GradientDrawable().apply {
                                    cornerRadius = 4.dp(it.context).toFloat()
                                    setColor(
                                        it.context.getColorCompat(
                                            android.R.color.white
                                        )
                                    )
                                }
                                    .let { gDrawable ->
                                        RippleDrawable(colorStateList, gDrawable, null)
                                    }
                            }
                    )
            }
        }

        // Tints the text cursor with the palette's LEAD2 color so it matches the themed Next
        // button and links.
        etPhone?.let { editText ->
            val cursorColor =
                PaletteUtils.findColor(editText.context, ColorCodes.LEAD2)
            val cursorDrawable = editText.context.getDrawableCompat(
                ru.velnevan.base.R.drawable.cursor_primary
            )
            DrawableCompat.wrap(cursorDrawable).apply {
                DrawableCompat.setTint(this, cursorColor)
                editText.changeCursorDrawable(cursorDrawable)
            }
        }

        // ---------- setting state

        val showBackButton = arguments?.getBoolean(ARG_SHOW_BACK_BUTTON, false) == true
        // The back button and the right language label are shown together; without a back button
        // only the left label is shown. For example, showBackButton = true hides
        // tvSelectedLanguageLeft and shows bBack and tvSelectedLanguageRight.
        bBack?.goneIf(!showBackButton)
        tvSelectedLanguageLeft?.goneIf(showBackButton)
        tvSelectedLanguageRight?.goneIf(!showBackButton)

        // ---------- action listeners

        bBack?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_ENTER_PHONE.value,
                MetricType.KEY_EXIT.value,
                "-"
            )
            screensManager.closeTopScreen()
        }
        tvSelectedLanguageLeft?.setOnClickListener { selectLanguage() }
        tvSelectedLanguageRight?.setOnClickListener { selectLanguage() }

        bPhone?.setOnClickListener {
            viewModel.showSupportPhones()
        }

        // Installs the default mask with an empty prefix so the field is formatted before the view
        // model sends any Content state.
        changePhoneMask(null, "")
        tvCountry?.setOnClickListener { selectCountry() }

        bNext?.setOnClickListener { viewModel.login() }

        // The state-services login button is visible only in the flavor whose value is "doc".
        bLogInEsia?.goneIf("doc" != FlavorConfig.DOC.value)
        bLogInEsia?.setOnClickListener {
            screensManager.showScreen(
                EsiaRegistrationScreen.newInstance(
                    true
                )
            )
        }

        // ---------- screen events

        with(viewModel) {
            // Loading toggles the progress view; Content swaps in a new mask, dialing code and
            // country name, which also clears the typed number.
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> setLoginLoaderVisibility(it.visible)
                    is ScreenState.Content -> changePhoneMask(
                        it.phoneMask,
                        it.phoneCode,
                        it.name
                    )
                }
            }
            // LoginCode means the request succeeded and opens the code-entry screen; CloseScreen
            // pops this screen.
            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.LoginCode -> showLoginCodeScreen(
                        it.phone,
                        it.code
                    )
                    is ScreenEvent.CloseScreen -> screensManager.closeTopScreen()
                }
            }
            observe(setUiBlocked, this@LoginPhoneScreen::setUiBlocked)
            observe(refreshSelectedLanguage, this@LoginPhoneScreen::refreshSelectedLanguage)
            observe(setNextButtonEnabled, this@LoginPhoneScreen::setNextButtonEnabled)

            observe(textAgreements, this@LoginPhoneScreen::textAgreements)
        }

        AnalyticalService.trackEvent(
            MetricType.SCREEN_ENTER_PHONE.value,
            MetricType.KEY_ENTER.value,
            "-"
        )
    }

    // SPAN
    private fun getSpannableString(
        str: String, strChange: String
    ): SpannableString {
        // Colors the whole strChange phrase with one color, then recolors characters 3 to 8 of
        // that phrase with a second color. For example, if the phrase starts at index 10 with
        // length 12, the first span covers 10 to 22 and the second covers 13 to 19. If the phrase
        // is absent, indexStart is -1 and setSpan throws, which initView catches.
        val sTextChange = SpannableString(str)
        val indexStart = str.indexOf(strChange)
        val indexEnd: Int = indexStart + strChange.length
        val colorTextChange = "#0167B4".parseColor()
        sTextChange.setSpan(
            ForegroundColorSpan(colorTextChange), indexStart,
            indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sTextChange.setSpan(
            ForegroundColorSpan("#EE2F53".parseColor()),
            indexStart + 3,
            indexStart + 9,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return sTextChange
    }

    /**
     * Renders the agreements HTML, makes its links clickable through LinkMovementMethod and colors
     * them with LEAD2. The link color is skipped when the fragment is detached and has no context.
     */
    internal fun textAgreements(text: String?) {
        tvAgreements?.setHtmlText(text)
        tvAgreements?.movementMethod = LinkMovementMethod.getInstance()
        context?.let { context ->
            tvAgreements?.setLinkTextColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        }

        tvAgreements?.stripUnderlines()
    }

    /**
     * Fades the progress view in or out over 150 ms; onAnimationEnd runs when the animation
     * finishes.
     */
    private fun setLoginLoaderVisibility(visible: Boolean, onAnimationEnd: () -> Unit = {}) {
        if (visible) {
            showAnimation(listOf(pbLogin), 150L, onAnimationEnd)
        } else {
            goneAnimation(listOf(pbLogin), 150L, onAnimationEnd)
        }
    }

    /**
     * Locks the input controls while a request is in flight. bNext is also driven by
     * setNextButtonEnabled, so whichever observer emits last decides its state.
     */
    internal fun setUiBlocked(blocked: Boolean) {
        etPhone?.isEnabled = !blocked
        tvCountry?.isEnabled = !blocked
        bPhone?.isEnabled = !blocked
        bNext?.isEnabled = !blocked
    }

    private fun refreshSelectCountry(country: String? = null) {
        tvCountry?.text = country
    }

    /**
     * Order matters here. The old listener is removed first, so clearing the field is not
     * formatted or reported under the old mask. The new listener is attached before the country
     * code is written, so that code is formatted by the new mask and reported to the view model
     * through phoneChangedListener. The loader is hidden at the end because a Content state ends
     * any loading.
     */
    private fun changePhoneMask(mask: String?, countryCode: String? = null, name: String? = null) {
        if (name != null) {
            refreshSelectCountry(name)
        }
        etPhone?.run {
            phoneChangedMaskedListener?.run { removeTextChangedListener(this) }
            setText("")

            val listener = MaskedTextChangedListener(
                mask ?: DEFAULT_PHONE_MASK,
                this,
                phoneChangedListener
            )
            phoneChangedMaskedListener = listener
            addTextChangedListener(listener)
            setText(countryCode)

        }

        setLoginLoaderVisibility(false)
    }

    /**
     * Both labels get the same code; only one of them is visible, depending on the back-button
     * flag.
     */
    internal fun refreshSelectedLanguage(code: String?) {
        tvSelectedLanguageLeft?.text = code
        tvSelectedLanguageRight?.text = code
    }

    /**
     * The analytics event fires on every emission of true, not only the first one.
     */
    internal fun setNextButtonEnabled(enabled: Boolean) {
        bNext?.isEnabled = enabled

        if (enabled) {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_ENTER_PHONE.value,
                MetricType.KEY_ENTERING_PHONE_NUMBER.value,
                "-"
            )
        }
    }

    /**
     * Holds the listener currently attached to etPhone so that the next changePhoneMask call can
     * detach it; it is null before the first call.
     */
    private var phoneChangedMaskedListener: MaskedTextChangedListener? = null

    /**
     * The popup callback only logs the chosen value; in this screen the displayed language code
     * changes only through refreshSelectedLanguage.
     */
    private fun selectLanguage() {
        screensManager.showScreen(SelectLanguagePopup().apply {
            setOnLanguageSelected {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_ENTER_PHONE.value,
                    MetricType.KEY_LANGUAGE_SELECTION.value,
                    it
                )
            }
        })
    }

    /**
     * A picked country both logs its name and resets the field with that country's mask, dialing
     * code and name.
     */
    private fun selectCountry() {
        screensManager.showScreen(SelectCountryPopup().apply {
            setOnCountrySelected {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_ENTER_PHONE.value,
                    MetricType.KEY_COUNTRY_SELECTION.value,
                    it.name
                )
                changePhoneMask(it.mask, it.code, it.name)
            }
        })
    }

    /**
     * Runs when the view model reports that the code request succeeded; it logs the Next event and
     * opens code entry with the phone and code it received.
     */
    private fun showLoginCodeScreen(phone: String, code: String) {
        AnalyticalService.trackEvent(
            MetricType.SCREEN_ENTER_PHONE.value,
            MetricType.KEY_BUTTON_NEXT.value,
            "-"
        )
        screensManager.showScreen(LoginCodeScreen.newInstance(phone, code))
    }

    /**
     * Receives every change from the masked field. When all mask slots are filled, it hides the
     * keyboard and reports the number as complete once that is done; otherwise it reports the
     * number as incomplete right away. In both cases it sends the field's full formatted text
     * rather than extractedValue.
     */
    private val phoneChangedListener =
        object : MaskedTextChangedListener.ValueListener {
            override fun onTextChanged(
                maskFilled: Boolean,
                extractedValue: String,
                formattedValue: String
            ) {
                if (maskFilled) {

                    hideSoftwareKeyboard {
                        viewModel.onPhoneChanged(etPhone?.text.toString(), true)
                    }
                } else {
                    viewModel.onPhoneChanged(etPhone?.text.toString(), false)
                }
            }
        }
}
