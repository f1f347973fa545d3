/*
 * Shows a bottom sheet where the user picks a relationship from a snapping vertical drum list. The
 * view model is built from an optional sex code carried in the fragment arguments. Its screenState
 * stream toggles between a loader and the list, each snap reports the snapped position minus one
 * to the view model, and the save button asks the view model to confirm. When the view model emits
 * onRelationshipSelected, the popup closes and the caller's onRelationshipSelected handler
 * receives the value. Create the popup through newInstance so the code reaches the arguments.
 */
package ru.velnevan.app.ui.select_relationships

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Relationship
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.dp
import ru.velnevan.utils.isVisible
import ru.velnevan.utils.tuneVertical
import ru.velnevan.utils.recycler_view.SnapOnScrollListener
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenVerticalListDecoration
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

class SelectRelationshipsPopup :
    MvvmBottomSheetFragment<SelectRelationshipsViewModel>() {

    override val contentLayoutId: Int = R.layout.p_select_relationships

    /**
     * This is read lazily from the arguments on first use, which happens when the view model is
     * first created. It is null when there are no arguments or the key is absent.
     */
    private val codeSex: String?
            by lazy {
                arguments?.getString(ARG_CODE_SEX)
            }
    /**
     * The code becomes the view model's factory parameter, so it must be in the arguments before
     * viewModel is first accessed.
     */
    override val viewModel: SelectRelationshipsViewModel by viewModel { parametersOf(codeSex) }


    private var bClose: ImageView? = null
    private var rvItems: RecyclerView? = null
    private var vgRelationshipsContainer: ViewGroup? = null
    private var pbLoadRelationships: LoaderDrView? = null
    private var bSave: TextView? = null
    /**
     * The caller sets this handler, and it is called after the close is requested. The default
     * does nothing.
     */
    var onRelationshipSelected: (Relationship) -> Unit = {}

    private val drumRecyclerViewAdapter = DrumRecyclerViewAdapter(96)
    private val snapHelper = LinearSnapHelper()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        rvItems = view.findViewById(R.id.rvItems)
        bSave = view.findViewById(R.id.bSave)
        vgRelationshipsContainer = view.findViewById(R.id.vgRelationshipsContainer)
        pbLoadRelationships = view.findViewById(R.id.pbLoadRelationships)

        bClose?.setOnClickListener { screensManager.closeUntil(SelectRelationshipsPopup::class.java, true) }

        rvItems?.run {
            tuneVertical(drumRecyclerViewAdapter)
            snapHelper.attachToRecyclerView(this)
            addItemDecoration(MarginBetweenVerticalListDecoration(8.dp(context)))
            // After a snap, adapter position 4 is highlighted and sent to the view model as index
            // 3, because the drum list starts with a shift slot.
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
                    is ScreenState.Content -> refreshDrumItems(it.items)
                }
            }
            observe(
                onRelationshipSelected,
                ::relationshipSelected
            )
        }
    }

    override fun applyTheme() {
        bSave?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }
    /**
     * Close is requested first and the caller is told second, the same order the region popup
     * uses.
     */
    private fun relationshipSelected(relationship: Relationship) {
        screensManager.closeUntil(SelectRelationshipsPopup::class.java, true)
        onRelationshipSelected(relationship)
    }

    /**
     * Replaces the drum items and defers the initial selection to a posted runnable so it runs
     * once the view has handled the new data. Position 1 is highlighted and scrolled to with a
     * fixed offset. The as? cast skips the scroll when no LinearLayoutManager is attached.
     */
    private fun refreshDrumItems(regions: List<DrumRecyclerViewAdapter.Model.Value>) {
        drumRecyclerViewAdapter.setData(regions)
        view?.post {
            drumRecyclerViewAdapter.setSelectedItemPosition(1) // 1 because top shift
            (rvItems?.layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(1, 68.dp(context))
        }
        showContent(true)
    }

    /**
     * true fades the loader out and the list in, and false does the opposite. After the animation,
     * the sheet's peek height is refreshed to fit what is now shown.
     */
    private fun showContent(value: Boolean) {
        if (vgRelationshipsContainer?.isVisible == true) return
        goneAndShowAnimation(
            listOf(if (value) pbLoadRelationships else vgRelationshipsContainer),
            listOf(if (value) vgRelationshipsContainer else pbLoadRelationships)
        ) { refreshPeekHeight() }
    }

    companion object {
        private const val ARG_CODE_SEX = "ARG_CODE_SEX"

        /**
         * A newly constructed fragment has no arguments, so the elvis branch creates a Bundle
         * holding the code. A null code is stored as null, and codeSex later reads it back as
         * null.
         */
        fun newInstance(codeSex: String?): SelectRelationshipsPopup {
            return SelectRelationshipsPopup().apply {
                arguments = this.arguments
                    ?: Bundle().apply {
                        putString(ARG_CODE_SEX, codeSex)
                    }
            }
        }
    }
}
