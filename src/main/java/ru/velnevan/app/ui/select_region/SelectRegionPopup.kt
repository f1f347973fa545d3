/*
 * Shows a bottom sheet where the user picks a region from a snapping vertical drum list. The view
 * model drives the screen: its screenState switches between a loader and the list. Its
 * onRegionSelected event closes the popup and hands the region to the onRegionSelected callback
 * set by the caller. Each snap sends the snapped adapter position, shifted down by one, back to
 * the view model, and the save button asks the view model to confirm the current choice.
 */
package ru.velnevan.app.ui.select_region

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Region
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.dp
import ru.velnevan.utils.isVisible
import ru.velnevan.utils.tuneVertical
import ru.velnevan.utils.recycler_view.SnapOnScrollListener
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenVerticalListDecoration
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

class SelectRegionPopup :
    MvvmBottomSheetFragment<SelectRegionViewModel>() {
    override val contentLayoutId: Int = R.layout.p_select_region

    override val viewModel: SelectRegionViewModel by viewModel()


    private var bClose: DrImageView? = null
    private var vgRegionsContainer: RelativeLayout? = null
    private var rvRegions: RecyclerView? = null
    private var pbLoadRegions: LoaderDrView? = null
    private var bSave: TranslatableTextDrView? = null
    /**
     * The caller sets this handler, and it runs after the close is requested. It defaults to doing
     * nothing, so a caller that never sets it gets no result.
     */
    var onRegionSelected: (Region) -> Unit = {}

    private val drumRecyclerViewAdapter = DrumRecyclerViewAdapter(96)
    private val snapHelper = LinearSnapHelper()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        vgRegionsContainer = view.findViewById(R.id.vgRegionsContainer)
        rvRegions = view.findViewById(R.id.rvRegions)
        pbLoadRegions = view.findViewById(R.id.pbLoadRegions)
        bSave = view.findViewById(R.id.bSave)

        bClose?.setOnClickListener { screensManager.closeUntil(SelectRegionPopup::class.java, true) }

        rvRegions?.run {
            tuneVertical(drumRecyclerViewAdapter)
            snapHelper.attachToRecyclerView(this)
            addItemDecoration(MarginBetweenVerticalListDecoration(8.dp(context)))
            // When scrolling settles, the snapped adapter position is highlighted and passed on
            // one lower. For example, adapter position 3 is reported as region index 2.
            addOnScrollListener(SnapOnScrollListener(snapHelper) {
                val position = it.toInt()
                drumRecyclerViewAdapter.setSelectedItemPosition(position)
                viewModel.onRegionSelectionChanged(position - 1) // minus drum shift
            })
        }
        bSave?.setOnClickListener { viewModel.saveClicked() }

        with(viewModel) {
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> showContent(false)
                    is ScreenState.Content -> refreshRegions(it.items)
                }
            }
            observe(onRegionSelected, ::regionSelected)
        }
    }

    /**
     * Close is requested before the caller's handler runs, so the handler sees the popup already
     * on its way out.
     */
    private fun regionSelected(region: Region) {
        screensManager.closeUntil(SelectRegionPopup::class.java, true)
        onRegionSelected(region)
    }

    override fun applyTheme() {
        bSave?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }
    /**
     * Replaces the drum items and defers the initial selection to a posted runnable so it runs
     * after the view has taken in the new data. Adapter position 1, the first entry after the
     * shift, is highlighted and scrolled to with a fixed offset.
     */
    private fun refreshRegions(regions: List<DrumRecyclerViewAdapter.Model.Value>) {
        drumRecyclerViewAdapter.setData(regions)
        view?.post {
            drumRecyclerViewAdapter.setSelectedItemPosition(1) // 1 because top shift
            (rvRegions?.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(1, 68.dp(context))
        }
        showContent(true)
    }

    /**
     * Swaps the loader and the list: true hides the loader and shows the list, and false does the
     * reverse. When the animation ends, the sheet's peek height is recomputed for the new content.
     */
    private fun showContent(value: Boolean) {
        if (vgRegionsContainer?.isVisible == true) return
        goneAndShowAnimation(
            listOf(if (value) pbLoadRegions else vgRegionsContainer),
            listOf(if (value) vgRegionsContainer else pbLoadRegions)
        ) { refreshPeekHeight() }
    }
}
