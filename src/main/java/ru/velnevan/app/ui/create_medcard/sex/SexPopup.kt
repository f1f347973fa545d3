/*
 * Shows a bottom sheet where the user picks a gender from a snapping drum list. The view model
 * drives it: screenState first shows the loader and then fills the drum, each snap reports the
 * position back, and the Save button asks the view model to confirm. When the view model emits
 * onSexSelected, the chosen Gender is passed to the onSexSelected callback and the sheet closes
 * itself. A caller has to assign that callback before the choice is confirmed, or the default
 * no-op drops it.
 */
package ru.velnevan.app.ui.create_medcard.sex

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Gender
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.isVisible
import ru.velnevan.utils.tuneVertical
import ru.velnevan.utils.recycler_view.SnapOnScrollListener
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenVerticalListDecoration
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

class SexPopup : MvvmBottomSheetFragment<SexViewModel>() {
    override val viewModel: SexViewModel by viewModel()
    override val contentLayoutId = R.layout.p_select_sex
    private var bClose: View? = null
    private var rvItems: RecyclerView? = null
    private var bSave: TextView? = null
    private var vgSexContainer: ViewGroup? = null
    private var pbLoadSex: LoaderDrView? = null
    /**
     * Receives the confirmed Gender just before the sheet closes; the default does nothing.
     */
    var onSexSelected: (Gender) -> Unit = { }
    private val drumRecyclerViewAdapter = DrumRecyclerViewAdapter(96)
    private val snapHelper = LinearSnapHelper()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        rvItems = view.findViewById<RecyclerView?>(R.id.rvItems)
        bSave = view.findViewById<TextView>(R.id.bSave)
        vgSexContainer = view.findViewById<ViewGroup>(R.id.vgSexContainer)
        pbLoadSex = view.findViewById<LoaderDrView>(R.id.pbLoadSex)
        bClose?.setOnClickListener { screensManager.closeTopScreen() }
        rvItems?.tuneVertical(drumRecyclerViewAdapter)
        rvItems?.let {
            snapHelper.attachToRecyclerView(it)
            it.addItemDecoration(MarginBetweenVerticalListDecoration(8.dp(it.context)))
            it.addOnScrollListener(
                SnapOnScrollListener(snapHelper) { position ->
                    drumRecyclerViewAdapter.setSelectedItemPosition(position)
                    // Adapter positions are one ahead of the view model's index, so snapping to
                    // position 1 reports index 0. The adapter highlight is updated first so the
                    // visible selection matches what is reported.
                    viewModel.onSexSelectionChanged(position - 1)
                },
            )
        }
        bSave?.setOnClickListener { viewModel.saveClicked() }
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> showContent(false)
                is ScreenState.Content -> refreshDrumItems(state.items)
            }
        }
        observe(viewModel.showContent, ::showContent)
        observe(viewModel.onSexSelected, ::sexSelected)
    }

    private fun sexSelected(value: Gender) {
        onSexSelected.invoke(value)
        screensManager.closeTopScreen()
    }

    override fun applyTheme() {
        bSave?.let {
            it.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        }
    }

    private fun refreshDrumItems(regions: List<DrumRecyclerViewAdapter.Model.Value>) {
        drumRecyclerViewAdapter.setData(regions)
        // Posted so that the initial selection and scroll run after the new data has reached the
        // list. Position 1 is selected and scrolled to 68dp from the top, which corresponds to
        // view model index 0.
        view?.post {
            drumRecyclerViewAdapter.setSelectedItemPosition(1)
            (rvItems?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(1, 68.dp(context))
        }
    }

    private fun showContent(animationEnabled: Boolean) {
        // Once vgSexContainer is visible, later calls do nothing. With animationEnabled the loader
        // goes in the first list and the container in the second. Without it the two are swapped,
        // which is what the Loading state passes.
        if (vgSexContainer?.isVisible == true) return
        goneAndShowAnimation(
            listOf(if (animationEnabled) pbLoadSex else vgSexContainer),
            listOf(if (animationEnabled) vgSexContainer else pbLoadSex),
        )
    }
}
