/*
 * Runs the screen where the user types a confirmation code for a phone number, binds its views to
 * LoginCodeViewModel and moves the user on once the view model reports completion. The phone and
 * code arrive as fragment arguments, are read lazily and handed to the view model as constructor
 * parameters. initView binds the views and sends taps, typing and resend requests to the view
 * model. It then observes the view model's state, events and single-value streams to drive the
 * loader, resend button, timer, titles and code text. onCreate starts SMS User Consent listening,
 * and a NavigateUp event replaces the whole screen stack with a screen chosen by registration
 * status and flavor.
 */
package ru.velnevan.app.ui.login.code

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import com.google.android.gms.auth.api.phone.SmsRetriever
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.pin.create.CreatePinCodeScreen
import ru.velnevan.app.ui.registration.profile_check.ProfileCheckRegistrationScreen
import ru.velnevan.app.ui.registration.promo_code.EnterPromoCodeRegistrationScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.changeCursorDrawable
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.utils.goneAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.logD
import ru.velnevan.utils.showAnimation
import ru.velnevan.utils.showSoftwareKeyboard

class LoginCodeScreen : MvvmScreen<LoginCodeViewModel>(R.layout.s_login_code) {

    companion object {
        /**
         * On a freshly created screen the arguments are null, so the bundle is always built here;
         * a null code is stored as null and later read back as null.
         */
        fun newInstance(phone: String, code: String?) =
            LoginCodeScreen().apply {
                arguments = this.arguments ?: bundleOf(
                    ARG_PHONE to phone,
                    ARG_CODE to code
                )
            }

        private const val ARG_PHONE = "ARG_PHONE"
        private const val ARG_CODE = "ARG_CODE"

        /**
         * Public, and used here only as the log tag for the SMS listening result.
         */
        const val SMS_USER_CONSENT = "SMS_USER_CONSENT"
    }

    /**
     * Lazy, so the argument is read on first use, which is when the view model factory runs; it is
     * null if the screen has no arguments.
     */
    private val phone by lazy { arguments?.getString(ARG_PHONE) }

    private val code by lazy { arguments?.getString(ARG_CODE) }

    /**
     * Both parameters may be null, for example code when newInstance was given null.
     */
    override val viewModel: LoginCodeViewModel by viewModel { parametersOf(phone, code) }

    private val userSession: UserSession by inject()

    private val flavorsProvider: FlavorsProvider by inject()

    /**
     * Every view reference stays null until initView binds it, and all uses go through ?., so
     * calls made before binding do nothing.
     */
    private var tvToolbarTitle: TextView? = null
    private var bBack: ImageView? = null
    private var bPhone: ImageView? = null
    private var etCode: EditText? = null
    private var bResendCode: TextView? = null
    private var vgSendCodeLoader: ViewGroup? = null
    private var tvNoCall: TextView? = null
    private var tvTitle: TextView? = null
    private var tvTimer: TextView? = null

    override fun initView(view: View) {
        with(view) {
            tvToolbarTitle = findViewById(R.id.tvToolbarTitle)
            bBack = findViewById(R.id.bBack)
            bPhone = findViewById(R.id.bPhone)
            etCode = findViewById(R.id.etCode)
            bResendCode = findViewById(R.id.bResendCode)
            vgSendCodeLoader = findViewById(R.id.vgSendCodeLoader)
            tvNoCall = findViewById(R.id.tvNoCall)
            tvTitle = findViewById(R.id.tvTitle)
            tvTimer = findViewById(R.id.tvTimer)

            tvToolbarTitle?.setOnClickListener { viewModel.onPhoneClicked() }
            bBack?.setOnClickListener {
                // The exit metric is sent before closing so it is recorded even though the screen
                // goes away.
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_ENTER_CODE.value,
                    MetricType.KEY_EXIT.value,
                    "-"
                )
                screensManager.closeTopScreen()
            }
            bPhone?.setOnClickListener { viewModel.showSupportPhones() }

            etCode?.let { editText ->
                val colorEnabled: Int = PaletteUtils.findColor(
                    editText.context,
                    ColorCodes.LEAD2
                )

                // The primary cursor drawable is tinted with the palette's LEAD2 color through a
                // compat wrapper before it becomes the cursor.
                val drawable: Drawable =
                    editText.context.getDrawableCompat(ru.velnevan.base.R.drawable.cursor_primary)
                val wrappedDrawable = DrawableCompat.wrap(drawable)
                DrawableCompat.setTint(wrappedDrawable, colorEnabled)
                editText.changeCursorDrawable(drawable)
                // Focus and the keyboard are requested at once so the user can type the code
                // without tapping the field.
                editText.requestFocus()
                showSoftwareKeyboard(editText)

                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    // Each edit resets the text to the COAL6 color, replacing any color pushed
                    // through viewModel.textColor, then passes the full text to the view model.
                    // Because setCode uses setText, a code set by the view model also passes
                    // through here and reaches onCodeChanged again.
                    override fun afterTextChanged(s: Editable?) {
                        val textColor: Int = PaletteUtils.findColor(
                            editText.context,
                            ColorCodes.COAL6
                        )
                        setCodeInputTextColor(textColor)
                        viewModel.onCodeChanged(s.toString())
                    }
                })
            }

            bResendCode?.setOnClickListener { viewModel.resendCode() }

            // Content reuses the loader toggle, showing it while checkCode is true.
            observe(viewModel.screenState) { screenState ->
                when (screenState) {
                    is ScreenState.Loading -> setSendCodeLoaderVisibility(screenState.visible)
                    is ScreenState.Content -> setSendCodeLoaderVisibility(screenState.checkCode)
                    is ScreenState.ButtonVisibility -> setResendCodeButtonVisibility(
                        screenState.visible,
                        screenState.textChange
                    )
                    is ScreenState.TextChange -> setTextChange(
                        screenState.title,
                        screenState.resentCodeText
                    )
                }
            }
            observe(viewModel.screenEvents) { event ->
                when (event) {
                    is ScreenEvent.NavigateUp -> doExitLogin(event.phone)
                }
            }

            // These streams each update a single view property or the loader, with no further
            // logic on the screen side.
            observe(viewModel.toolbarTitle, ::refreshToolbarTitle)
            observe(viewModel.refreshTime, ::setRefreshTime)
            observe(viewModel.setCode, ::setCode)
            observe(viewModel.textColor, ::setCodeInputTextColor)
            observe(viewModel.setSendCodeLoaderVisibility, ::setSendCodeLoaderVisibility)
        }

        // The enter metric is sent once per initView, after all observers are registered.
        AnalyticalService.trackEvent(
            MetricType.SCREEN_ENTER_CODE.value,
            MetricType.KEY_ENTER.value,
            "-"
        )
    }

    private fun refreshToolbarTitle(title: String) {
        tvToolbarTitle?.text = title
    }

    /**
     * Showing the loader hides the keyboard first; the callback runs when either animation ends
     * and defaults to doing nothing.
     */
    private fun setSendCodeLoaderVisibility(
        visible: Boolean,
        onAnimationComplete: () -> Unit = {}
    ) {
        if (visible) {
            hideSoftwareKeyboard()
            showAnimation(listOf(vgSendCodeLoader), onAnimationEndCallback = onAnimationComplete)
        } else {
            goneAnimation(listOf(vgSendCodeLoader), onAnimationEndCallback = onAnimationComplete)
        }
    }

    /**
     * The button and timer are always opposite: visible=true, textChange=false gives button shown,
     * timer gone and tvNoCall shown, while visible=false, textChange=true gives timer shown and
     * both others gone.
     */
    private fun setResendCodeButtonVisibility(visible: Boolean, textChange: Boolean) {
        tvNoCall?.goneIf(textChange)
        bResendCode?.goneIf(!visible)
        tvTimer?.goneIf(visible)
    }

    private fun setTextChange(title: String, resendCodeText: String) {
        tvTitle?.text = title
        bResendCode?.text = resendCodeText
    }

    private fun setCodeInputTextColor(color: Int) {
        etCode?.setTextColor(color)
    }

    private fun setRefreshTime(text: String) {
        tvTimer?.text = text
    }

    private fun setCode(text: String) {
        etCode?.setText(text)
    }

    /**
     * Listening starts in onCreate, before the view exists; requireActivity is valid here because
     * the fragment is already attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startSmsUserConsent()
    }

    // Starts listening for an incoming SMS through the SMS User Consent API
    private fun startSmsUserConsent() {
        val client = SmsRetriever.getClient(requireActivity())
        // A null sender lets the consent prompt match an SMS from any sender; success or failure
        // of starting to listen is only logged.
        val task = client.startSmsUserConsent(null)
        task
            .addOnSuccessListener { logD(SMS_USER_CONSENT, "LISTENING_SUCCESS") }
            .addOnFailureListener { logD(SMS_USER_CONSENT, "LISTENING_FAILURE") }
    }

    /**
     * Each branch resets the stack, so back cannot return to this screen. Registered users go to
     * PIN creation. Otherwise B2C and FRANCHISE open the profile check with the phone, and every
     * other flavor opens promo code entry.
     */
    private fun doExitLogin(phone: String) {
        if (userSession.isUserRegistered()) {
            screensManager.resetStackAndShowScreen(CreatePinCodeScreen())
        } else {
            when (flavorsProvider.flavor) {
                Flavor.B2C -> {
                    screensManager.resetStackAndShowScreen(ProfileCheckRegistrationScreen.newInstance(phone))
                }
                Flavor.FRANCHISE -> {
                    screensManager.resetStackAndShowScreen(ProfileCheckRegistrationScreen.newInstance(phone))
                }
                else -> {
                    screensManager.resetStackAndShowScreen(EnterPromoCodeRegistrationScreen())
                }
            }
        }
    }
}
