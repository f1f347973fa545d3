/*
 * Shows the PIN creation keypad and renders what CreatePinCodeViewModel publishes. It binds ten
 * digit buttons, a delete button, a row of dots and a loader, and forwards digit and delete taps
 * to the view model. The view model answers with ScreenState values, drawn as dots or as the
 * loader, and with a NextStep event that opens MainScreen. All views are looked up in initView, so
 * the view fields and numPads can only be used after it runs. Back press finishes the activity
 * instead of leaving the screen.
 */
package ru.velnevan.app.ui.pin.create

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.tuneHorizontal
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenHorizontalListDecoration
import ru.velnevan.views.LoaderDrView

class CreatePinCodeScreen : MvvmScreen<CreatePinCodeViewModel>(R.layout.s_create_pin_code) {

    override val viewModel: CreatePinCodeViewModel by viewModel()

    /**
     * Built on first access, which happens in initView after the keys are found. The list order is
     * what maps a button to its digit, with index 0 being bKey0.
     */
    private val numPads by lazy {
        listOf(bKey0, bKey1, bKey2, bKey3, bKey4, bKey5, bKey6, bKey7, bKey8, bKey9)
    }

    private var bKey0: TextView? = null
    private var bKey1: TextView? = null
    private var bKey2: TextView? = null
    private var bKey3: TextView? = null
    private var bKey4: TextView? = null
    private var bKey5: TextView? = null
    private var bKey6: TextView? = null
    private var bKey7: TextView? = null
    private var bKey8: TextView? = null
    private var bKey9: TextView? = null
    private var rvDots: RecyclerView? = null
    private var bDelete: TextView? = null
    private var screenLoader: LoaderDrView? = null

    private val dotsRecyclerViewAdapter = DotsRecyclerViewAdapter()

    override fun initView(view: View) {
        bKey0 = view.findViewById(R.id.bKey0)
        bKey1 = view.findViewById(R.id.bKey1)
        bKey2 = view.findViewById(R.id.bKey2)
        bKey3 = view.findViewById(R.id.bKey3)
        bKey4 = view.findViewById(R.id.bKey4)
        bKey5 = view.findViewById(R.id.bKey5)
        bKey6 = view.findViewById(R.id.bKey6)
        bKey7 = view.findViewById(R.id.bKey7)
        bKey8 = view.findViewById(R.id.bKey8)
        bKey9 = view.findViewById(R.id.bKey9)
        rvDots = view.findViewById(R.id.rvDots)
        bDelete = view.findViewById(R.id.bDelete)
        screenLoader = view.findViewById(R.id.screenLoader)
        // Dots are laid out horizontally with 24 dp between them, converted to pixels for this
        // view's context.
        rvDots?.apply {
            tuneHorizontal(
                adapter = dotsRecyclerViewAdapter
            )
            addItemDecoration(
                MarginBetweenHorizontalListDecoration(24.dp(context))
            )
        }
        // The list index is the digit sent, so tapping bKey7 calls onNumberInput(7).
        numPads.forEachIndexed { i, textView ->
            textView?.setOnClickListener {
                viewModel.onNumberInput(i)
            }
        }
        bDelete?.setOnClickListener {
            viewModel.onDeleteClicked()
        }
        numPads.forEach {
            setCoal2Color(it)
        }
        // Loading shows the loader, and Content redraws the dots and then hides it, so the loader
        // disappears only when a dots list arrives.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> {
                    showLoader(true)
                }
                is ScreenState.Content -> {
                    refreshDots(it.items)
                }
            }
        }
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.NextStep -> {
                    nextStep()
                }
            }
        }
        enableOnBackPressedCallback()
        // Logs one screen-entry metric each time initView runs.
        AnalyticalService.trackEvent(MetricType.SCREEN_CREATE_PIN.value, MetricType.KEY_ENTER.value, "-")
    }

    /**
     * Reached only through the NextStep event, which the view model emits after the PIN is saved
     * and the follow-up data has loaded.
     */
    private fun nextStep() {
        screensManager.resetStackAndShowScreen(MainScreen())
    }

    /**
     * Gives a key a filled oval background in the COAL2 palette colour. It does nothing if the
     * fragment has no context or the key is null.
     */
    private fun setCoal2Color(viewForDraw: TextView?) {
        context?.let { ctx ->
            viewForDraw?.let {
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.OVAL
                shape.setColor(PaletteUtils.findColor(ctx, ColorCodes.COAL2))
                it.background = shape
            }
        }
    }

    private fun refreshDots(states: List<Boolean>) {
        dotsRecyclerViewAdapter.setData(states)
        showLoader(false)
    }

    /**
     * When value is true, the loader goes only in the views to show, and when it is false, only in
     * the views to hide. The other list stays empty.
     */
    private fun showLoader(value: Boolean) {
        goneAndShowAnimation(
            goneViews = if (value) listOf() else listOf(screenLoader),
            showViews = if (value) listOf(screenLoader) else listOf()
        )
    }

    /**
     * Back finishes the host activity rather than popping a screen.
     */
    override fun onBackPressed() {
        activity?.finish()
    }
}
