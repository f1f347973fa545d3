/*
 * Screen for editing a phone number. Confirm sends the typed text to ChangeNumberViewModel, and
 * back closes the screen. The view model drives the screen in two ways: its state either swaps the
 * confirm button with the send loader or writes a number into the field, and its NavigateUp event
 * closes the screen.
 */
package ru.velnevan.app.ui.change_phone_number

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

class ChangeNumberScreen : MvvmScreen<ChangeNumberViewModel>(R.layout.s_change_phone_number) {

    override val viewModel: ChangeNumberViewModel by viewModel()

    private var etPhone: EditText? = null

    private var bBack: ImageView? = null
    private var bConfirm: TextView? = null

    private var pbSendToServer: LoaderDrView? = null

    override fun initView(view: View) = with(view) {
       etPhone = findViewById(R.id.etPhone)

       bBack = findViewById(R.id.bBack)
       bConfirm = findViewById(R.id.bConfirm)

       pbSendToServer = findViewById(R.id.pbSendToServer)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        // The field's text is read when the click happens, so the value sent is whatever is in the
        // field at that moment.
        bConfirm?.setOnClickListener { viewModel.confirmChanges(etPhone?.text.toString()) }

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> setLoaderVisibility(it.loader)
                is ScreenState.Content -> showPhoneNumber(it.item)
            }
        }

        observe(viewModel.screenEvents) {
            when (it) {
                ScreenEvent.NavigateUp -> handleScreenEventNavigateUp()
            }
        }
    }

    private fun showPhoneNumber(phoneNumber: String) {
        etPhone?.setText(phoneNumber)
    }

    private fun setLoaderVisibility(state: Boolean, onAnimationComplete: () -> Unit = {}) {
        // The button stays disabled for as long as state is true, so taps during the swap
        // animation do not reach confirmChanges.
        bConfirm?.isEnabled = !state
        // While loading, bConfirm goes in the first list and pbSendToServer in the second;
        // otherwise the two swap places. Both timings are 150 ms.
        goneAndShowAnimation(
            listOf(if (state) bConfirm else pbSendToServer),
            listOf(if (state) pbSendToServer else bConfirm),
            150L,
            150L,
            onAnimationComplete
        )
    }

    private fun handleScreenEventNavigateUp(){
        screensManager.closeTopScreen()
    }
}
