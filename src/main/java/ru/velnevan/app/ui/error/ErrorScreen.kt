/*
 * Shows an error page whose title and description come from fragment arguments, falling back to
 * cached translations when an argument is absent. Which arguments were passed decides the
 * controls. With both, back leads to the records menu of the main screen. With neither, refresh
 * restarts the app and a back press finishes the activity. The support call and mail rows hand off
 * to injected selector services, and instances should come from newInstance so the arguments exist
 * before initView reads them through the lazy properties.
 */
package ru.velnevan.app.ui.error

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.R
import ru.velnevan.app.services.support_emails.ShowSupportEmailsService
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.BackPressedHandler
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.triggerRebirth
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView

class ErrorScreen : BaseFragment(R.layout.s_error), KoinComponent, BackPressedHandler {

    //region BASE
    private var tvTitle: TranslatableTextDrView? = null

    private var tvDescription: TranslatableTextDrView? = null

    private var vgSupportMail: LinearLayout? = null

    private var vgSupportCall: LinearLayout? = null

    private var bRefresh: TranslatableTextDrView? = null

    private var bBack: DrImageView? = null

    private val translationInteractor: TranslationInteractor by inject()

    private val showSupportPhonesService: ShowSupportPhonesService by inject()

    private val showSupportEmailsService: ShowSupportEmailsService by inject()

    private val mainScreenContentService: MainScreenNavigateManager by inject()

    /**
     * Read once on first access; null when the argument was absent or was passed as null, since
     * bundleOf stores null values as entries.
     */
    private val title by lazy {
        arguments?.getString(ARG_TITLE)
    }

    private val description by lazy {
        arguments?.getString(ARG_DESCRIPTION)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        tvTitle = view.findViewById(R.id.tvTitle)
        tvDescription = view.findViewById(R.id.tvDescription)
        vgSupportMail = view.findViewById(R.id.vgSupportMail)
        vgSupportCall = view.findViewById(R.id.vgSupportCall)
        bRefresh = view.findViewById(R.id.bRefresh)
        bBack = view.findViewById(R.id.bBack)

        tvTitle?.text = title
            ?: translationInteractor.findTranslationInCache("vpn.title")
        tvDescription?.text = description
            ?: translationInteractor.findTranslationInCache("vpn.description")

        vgSupportCall?.setOnClickListener {
            showPhone()
        }

        vgSupportMail?.setOnClickListener {
            showEmails()
        }

        // The two conditions exclude each other but do not cover every case: with exactly one
        // argument set, both goneIf calls get false.
        bBack?.goneIf(title == null && description == null)
        bRefresh?.goneIf(title != null && description != null)

        bRefresh?.setOnClickListener {
            resetApp()
        }

        bBack?.setOnClickListener {
            showMyNotes()
        }
    }

    //endregion

    //region BUSINESS LOGIC

    private fun resetApp() {
        // context is null once the fragment is detached, and then the restart is skipped.
        context?.triggerRebirth()
    }

    private fun showMyNotes() {
        mainScreenContentService.openMenu(Menu.RECORDS)
        screensManager.closeUntil(MainScreen::class.java)
    }

    private fun showPhone() {
        showSupportPhonesService.showSupportPhonesSelector()
    }

    private fun showEmails() {
        showSupportEmailsService.showSupportEmailsSelector()
    }

    /**
     * Always returns true, so the back press is consumed in both branches; the branch repeats the
     * both-arguments-present test that initView uses for the buttons.
     */
    override fun onBackPressed(): Boolean {
        if (title != null && description != null) {
            showMyNotes()
        } else {
            activity?.finish()
        }
        return true
    }

    //endregion

    companion object {

        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_DESCRIPTION = "ARG_DESCRIPTION"

        fun newInstance(title: String? = null, description: String? = null): ErrorScreen {
            return ErrorScreen().apply {
                // A freshly constructed fragment has no arguments, so the bundle is set here; a
                // null title or description is stored as a null entry.
                arguments = arguments ?: bundleOf(
                    ARG_TITLE to title,
                    ARG_DESCRIPTION to description,
                )
            }
        }
    }
}
