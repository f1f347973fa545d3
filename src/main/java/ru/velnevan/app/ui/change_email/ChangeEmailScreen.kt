/*
 * Shows a screen where the user edits an email address. initView binds the views, wires the back
 * and confirm clicks, and observes the ViewModel's state and events. A Loading state swaps the
 * confirm button and the loader. Content fills the field, and NavigateUp closes the top screen.
 */
package ru.velnevan.app.ui.change_email

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.LoaderDrView

class ChangeEmailScreen :
    MvvmScreen<ChangeEmailViewModel>(R.layout.s_change_email)
{

    private var bBack: ImageView? = null

    private var bConfirm: TextView? = null

    private var etEmail: EditText? = null

    private var pbSendToServer: LoaderDrView? = null

    override val viewModel: ChangeEmailViewModel by viewModel()

    override fun initView(view: View) {

        bBack = view.findViewById(R.id.bBack)
        bConfirm = view.findViewById(R.id.bConfirm)
        etEmail = view.findViewById(R.id.etEmail)
        pbSendToServer = view.findViewById(R.id.pbSendToServer)

        bBack?.setOnClickListener {
            handleScreenEventNavigateUp()
        }

        bConfirm?.setOnClickListener {
            // Passes the field's current text to the ViewModel as a string.
            viewModel.confirmChanges(etEmail?.text.toString())
        }

        observe(viewModel.screenState) {

            when (it) {

                is ScreenState.Loading -> setLoaderVisibility(it.loader)

                is ScreenState.Content -> showEmail(it.item)

            }

        }

        observe(viewModel.screenEvents) {

            when (it) {

                is ScreenEvent.NavigateUp -> handleScreenEventNavigateUp()

            }

        }

    }

    private fun showEmail(email: String) {

        etEmail?.setText(email)

    }

    private fun setLoaderVisibility(visibility: Boolean, callback: () -> Unit = {}) {

        // Confirm is disabled while loading, so extra taps cannot start another request during the
        // swap.
        bConfirm?.isEnabled = !visibility

        // While loading, the confirm button is hidden and the loader is shown; otherwise the two
        // swap back. Both animation durations are 150.
        goneAndShowAnimation(
            listOf(if(visibility) bConfirm else pbSendToServer),
            listOf(if(visibility) pbSendToServer else bConfirm),
            150,
            150,
            callback
        )

    }

    /**
     * Both the back button and the NavigateUp event end here.
     */
    private fun handleScreenEventNavigateUp() = screensManager.closeTopScreen()

}
