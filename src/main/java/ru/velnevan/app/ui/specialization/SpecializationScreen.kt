/*
 * Lists the specializations for one reception type, read from the arguments. That id reaches
 * SpecializationViewModel through Koin parametersOf. Each text edit in the search field is
 * forwarded to the view model. Its screenState switches the list between progress, content and an
 * error view with retry. Its screenEvent opens a deeplink, a web view, doctors or clinics.
 * Entering and leaving the screen is tracked with AnalyticalService.
 */
package ru.velnevan.app.ui.specialization

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.clinic.ClinicsScreen
import ru.velnevan.app.ui.doctors.DoctorsScreen
import ru.velnevan.app.ui.webview_screen.WebViewScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.TranslatedEditTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class SpecializationScreen : MvvmScreen<SpecializationViewModel>(R.layout.s_specialization) {

    /**
     * The argument is read lazily, on first access, which happens when the view model is created.
     * requireArguments throws if the screen was built without newInstance.
     */
    private val receptionTypeId by lazy {
        requireArguments().getLong(ARG_RECEPTION_TYPE_ID)
    }
    /**
     * parametersOf hands receptionTypeId to the Koin definition of SpecializationViewModel.
     */
    override val viewModel by viewModel<SpecializationViewModel> { parametersOf(receptionTypeId) }

    private var vgToolbar: LinearLayout? = null
    private var bBack: DrImageView? = null
    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var etSearch: TranslatedEditTextDrView? = null
    private var rvSpecializations: ListWidget? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        vgToolbar = view.findViewById(R.id.vgToolbar)
        bBack = view.findViewById(R.id.bBack)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        etSearch = view.findViewById(R.id.etSearch)
        rvSpecializations = view.findViewById(R.id.rvSpecializations)
        vRefresh = view.findViewById(R.id.vRefresh)

        // The exit event is tracked before the screen is closed, with "-" as its value.
        bBack?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_SPECIALIZATION.value,
                MetricType.KEY_EXIT.value,
                "-"
            )
            screensManager.closeTopScreen()
        }

        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // This runs after every edit, so each keystroke sends the whole current text, not just
            // the change.
            override fun afterTextChanged(s: Editable?) {
                viewModel.changeSearchPhrase(s.toString())
            }
        })
        // Retry hides the error view first, then asks the view model to load again.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadedSpecialization()
        }

        with(viewModel) {
            // Loading shows progress in the list. Content replaces the items and hides progress.
            // Error swaps the list and search field for the refresh view.
            observe(screenState) { state ->
                when (state) {
                    is ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> refreshSpecializations(state.items)
                    is ScreenState.Error -> showError(true)
                }
            }
            observe(screenEvent) { event ->
                when (event) {
                    is ScreenEvent.Deeplink -> openDeeplink(event.link)
                    is ScreenEvent.WebView -> openWebViewScreen(event.title, event.link)
                    is ScreenEvent.Doctors -> showDoctors()
                    is ScreenEvent.Clinics -> showClinics()
                }
            }
            // The not-found message is given to the list widget to show when it has no items.
            // removeWidget drops a single item without reloading the list.
            observe(setSpecializationsNotFoundText, ::setSpecializationsNotFoundText)
            observe(removeWidget, ::removeWidget)
        }

        // Entering is tracked once per initView, after all observers are registered.
        AnalyticalService.trackEvent(MetricType.SCREEN_SPECIALIZATION.value, MetricType.KEY_ENTER.value, "-")
    }

    /**
     * true hides the list and search field and shows the refresh view, and false does the reverse.
     * 300L is passed twice as the timing values.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            if (value) listOf(rvSpecializations, etSearch) else listOf(vRefresh),
            if (value) listOf(vRefresh) else listOf(rvSpecializations, etSearch),
            300L,
            300L
        )
    }

    /**
     * While the fragment is detached, context is null and the link is quietly dropped.
     */
    private fun openDeeplink(value: String) {
        context?.let { IntentUtils.openChromeTabsWith(it, value) }
    }

    private fun openWebViewScreen(title: String, link: String) {
        screensManager.showScreen(WebViewScreen.newInstance(title, link))
    }

    private fun removeWidget(item: WidgetItem) {
        rvSpecializations?.remove(item)
    }

    private fun setSpecializationsNotFoundText(text: String) {
        rvSpecializations?.emptyItemsMessage(text)
    }

    private fun refreshSpecializations(items: List<WidgetItem>) {
        rvSpecializations?.setDataHideProgress(items)
    }

    private fun handleScreenStateLoading() {
        rvSpecializations?.setProgressAndItems(true)
    }

    private fun showDoctors() {
        screensManager.showScreen(DoctorsScreen.newInstance())
    }

    private fun showClinics() {
        // Unlike the other screens, ClinicsScreen is built directly, with no arguments.
        screensManager.showScreen(ClinicsScreen())
    }

    companion object {
        private const val ARG_RECEPTION_TYPE_ID = "ARG_RECEPTION_TYPE_ID"

        /**
         * arguments is null on a new instance, so the id is always stored here, and
         * receptionTypeId later reads it back.
         */
        fun newInstance(receptionTypeId: Long) = SpecializationScreen().apply {
            arguments = arguments ?: Bundle().apply {
                putLong(ARG_RECEPTION_TYPE_ID, receptionTypeId)
            }
        }
    }
}
