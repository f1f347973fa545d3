/*
 * A screen where the user enters an existing PIN. It reuses the PIN-creation layout, wires the ten
 * digit keys and the delete key to EnterPinCodeViewModel, and redraws the dots from its Content
 * state. After that, the view model's events either replace the screen stack with the main screen
 * or change the title to the wrong-PIN text.
 */
package ru.velnevan.app.ui.pin.enter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.pin.create.DotsRecyclerViewAdapter
import ru.velnevan.app.ui.pin.create.ScreenState
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenHorizontalListDecoration
import ru.velnevan.utils.tuneHorizontal

/**
 * Asks an authorized user for the PIN created at log-in (PinCodeManager.checkIsNeedEnterPinCode)
 * and then opens the main screen. Uses the keypad layout of PIN creation.
 */
class EnterPinCodeScreen : MvvmScreen<EnterPinCodeViewModel>(R.layout.s_create_pin_code) {

    override val viewModel: EnterPinCodeViewModel by viewModel()

    private val dotsRecyclerViewAdapter = DotsRecyclerViewAdapter()

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tvTitle)?.setText(R.string.auth_pin_enter_title)
        // The view model never posts Loading, so the layout's loader is hidden once here.
        view.findViewById<View>(R.id.screenLoader)?.gone()
        view.findViewById<RecyclerView>(R.id.rvDots)?.apply {
            tuneHorizontal(adapter = dotsRecyclerViewAdapter)
            addItemDecoration(MarginBetweenHorizontalListDecoration(24.dp(context)))
        }
        // A key's index in KEY_IDS is the digit it sends, so the list must stay ordered bKey0 to
        // bKey9. For example, tapping bKey7 (index 7) calls onNumberInput(7).
        KEY_IDS.forEachIndexed { digit, id ->
            view.findViewById<TextView>(id)?.apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(PaletteUtils.findColor(context, ColorCodes.COAL2))
                }
                setOnClickListener { viewModel.onNumberInput(digit) }
            }
        }
        view.findViewById<View>(R.id.bDelete)?.setOnClickListener { viewModel.onDeleteClicked() }

        observe(viewModel.screenState) {
            // Loading is ignored because only Content carries the dot flags.
            if (it is ScreenState.Content) dotsRecyclerViewAdapter.setData(it.items)
        }
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.NextStep -> screensManager.resetStackAndShowScreen(MainScreen())
                is ScreenEvent.WrongPinCode -> view.findViewById<TextView>(R.id.tvTitle)?.setText(R.string.auth_pin_wrong)
            }
        }
        enableOnBackPressedCallback()
    }

    /**
     * Back leaves the app rather than skipping the PIN.
     */
    override fun onBackPressed() {
        activity?.finish()
    }

    private companion object {
        val KEY_IDS = listOf(
            R.id.bKey0, R.id.bKey1, R.id.bKey2, R.id.bKey3, R.id.bKey4,
            R.id.bKey5, R.id.bKey6, R.id.bKey7, R.id.bKey8, R.id.bKey9
        )
    }
}
