/*
 * Shows a sign-in prompt with one button that opens the phone login screen, a second button that
 * opens the ESIA registration screen, and an HTML message supplied from outside through setText.
 * Views are looked up once in initView and kept in nullable fields, so applyTheme and setText do
 * nothing if they run before that.
 */
package ru.velnevan.app.ui.authorization_suggest

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.app.R
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.ui.registration.esia.EsiaRegistrationScreen
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.setHtmlText

class AuthorizationSuggestFragment : BaseFragment(R.layout.f_authorization_suggest) {

    private var bLogIn: TextView? = null
    private var tvText: TextView? = null
    private var bLogInEsia: LinearLayout? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bLogIn = view.findViewById(R.id.bLogIn)
        tvText = view.findViewById(R.id.tvText)
        bLogInEsia = view.findViewById(R.id.bLogInEsia)

        bLogIn?.setOnClickListener {
            screensManager.showScreen(LoginPhoneScreen.newInstance(true))
        }

        bLogInEsia?.setOnClickListener {
            screensManager.showScreen(EsiaRegistrationScreen.newInstance(true))
        }
    }

    override fun applyTheme() {
        bLogIn?.setThemeBackground(
            backgroundColor = ColorCodes.LEAD2,
            textColor = ColorCodes.COAL2,
        )
    }

    /**
     * Called by the wrapper fragment to pass in its text argument. If tvText has not been bound
     * yet, the text is dropped without error.
     */
    fun setText(text: String) {
        tvText?.setHtmlText(text)
    }
}
