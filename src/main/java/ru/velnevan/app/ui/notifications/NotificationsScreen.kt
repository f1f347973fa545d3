package ru.velnevan.app.ui.notifications

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.authorization_suggest.AuthorizationSuggestFragment
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tuneVertical
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView

class NotificationsScreen : MvvmScreen<NotificationsViewModel>(R.layout.s_notifications) {

    override val viewModel by viewModel<NotificationsViewModel>()

    private var bBack: DrImageView? = null
    private var rvNotifications: RecyclerView? = null
    private var pbLoadNotifications: LoaderDrView? = null
    private var vNoNotifications: TranslatableTextDrView? = null
    private var vgAuthorizationFragmentWrapper: FrameLayout? = null
    private var vRefresh: RefreshView? = null

    private val notificationsRecyclerViewAdapter = NotificationsRecyclerViewAdapter()

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        rvNotifications = view.findViewById(R.id.rvNotifications)
        pbLoadNotifications = view.findViewById(R.id.pbLoadNotifications)
        vNoNotifications = view.findViewById(R.id.vNoNotifications)
        vgAuthorizationFragmentWrapper = view.findViewById(R.id.vgAuthorizationFragmentWrapper)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }

        rvNotifications?.tuneVertical(notificationsRecyclerViewAdapter)

        vRefresh?.setOnItemClickedCallback {
            // On retry, the refresh button is swapped back to the loader before the request
            // starts.
            showError(false)
            viewModel.loadNotifications()
        }

        // screenState starts as Loading, so a fresh observer shows the loader before any result
        // arrives.
        observe(viewModel.screenState) { screenState ->
            when (screenState) {
                ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> handleScreenStateContent(screenState.items)
                // An error only swaps the loader for the refresh button. The list and the
                // empty-state text keep their current visibility.
                ScreenState.Error -> showError(true)
            }
        }

        // LiveData gives its last value to each new observer, so a recreated view gets the
        // authorization prompt again.
        observe(viewModel.screenEvents) { screenEvent ->
            when (screenEvent) {
                is ScreenEvent.AuthorizationRequired -> handleScreenStateAuthorizationRequired(screenEvent = screenEvent)
            }
        }
    }

    private fun showError(value: Boolean) = goneAndShowAnimation(
        listOf(if (value) pbLoadNotifications else vRefresh),
        listOf(if (value) vRefresh else pbLoadNotifications),
        300,
        300
    )

    private fun handleScreenStateLoading() {
        vNoNotifications?.gone()
        pbLoadNotifications?.visible()
        rvNotifications?.gone()
        vgAuthorizationFragmentWrapper?.gone()
    }

    private fun handleScreenStateContent(items: List<NotificationsListItem>) {
        // An empty result shows the empty-state text instead of the list.
        vNoNotifications?.goneIf(items.isNotEmpty())
        pbLoadNotifications?.gone()
        rvNotifications?.goneIf(items.isEmpty())
        // Content also hides the authorization wrapper, which clears the prompt once the user logs
        // in and the reload succeeds.
        vgAuthorizationFragmentWrapper?.gone()

        notificationsRecyclerViewAdapter.setData(items)
    }

    private fun handleScreenStateAuthorizationRequired(screenEvent: ScreenEvent.AuthorizationRequired) {
        vNoNotifications?.gone()
        pbLoadNotifications?.gone()
        rvNotifications?.gone()
        vgAuthorizationFragmentWrapper?.visible()

        // The layout must hold an AuthorizationSuggestFragment under fragmentAuthorizationSuggest.
        // Otherwise this cast throws.
        val authorizationSuggestFragment =
            childFragmentManager.findFragmentById(R.id.fragmentAuthorizationSuggest) as AuthorizationSuggestFragment
        authorizationSuggestFragment.setText(screenEvent.text)
    }
}
