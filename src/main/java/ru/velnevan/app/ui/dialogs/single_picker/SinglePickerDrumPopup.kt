/*
 * A bottom-sheet drum for picking one item. The caller builds it with newInstance, then sets the
 * list and the callback on that same instance before showing it. In initView, a snap helper and a
 * scroll listener report each centred adapter position, minus the top shift row, to the view
 * model. The list is handed to the view model only while it holds none, so a rebuilt view keeps
 * the list it already has. Save is routed through the view model and comes back through its
 * onConfirm event, which calls the callback and then closes the sheet.
 */
package ru.velnevan.app.ui.dialogs.single_picker

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.recycler_view.SnapOnScrollListener
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenVerticalListDecoration
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

/**
 * Bottom-sheet drum picker of one item out of a list given by the caller. Save hands the centred
 * item to the onConfirm callback and closes the sheet.
 */
class SinglePickerDrumPopup : MvvmBottomSheetFragment<SinglePickerDrumViewModel>() {

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_BUTTON_TEXT = "ARG_BUTTON_TEXT"
        private const val ARG_WITH_TRANSLATION = "ARG_WITH_TRANSLATION"

        /**
         * withTranslation: the item values are translation keys.
         */
        fun newInstance(title: String, buttonText: String, withTranslation: Boolean) = SinglePickerDrumPopup().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_BUTTON_TEXT, buttonText)
                putBoolean(ARG_WITH_TRANSLATION, withTranslation)
            }
        }
    }

    override val viewModel: SinglePickerDrumViewModel by viewModel()

    override val contentLayoutId: Int = R.layout.p_single_picker_drum

    private var tvTitle: TextView? = null
    private var bClose: ImageView? = null
    private var rvItems: RecyclerView? = null
    private var bSave: TextView? = null

    /**
     * Held only in memory, like the callback: both must be set before the popup is shown.
     */
    private var itemList: List<DrumRecyclerViewAdapter.Model.Value> = emptyList()
    private var lockListSize = 0
    private var onConfirm: (DrumRecyclerViewAdapter.Model.Value) -> Unit = {}

    private val drumRecyclerViewAdapter = DrumRecyclerViewAdapter(96)
    /**
     * LinearSnapHelper stops the drum with the nearest row centred, and the scroll listener reads
     * that snapped position.
     */
    private val snapHelper = LinearSnapHelper()

    /**
     * A list longer than lockListSize locks the sheet's own drag, so a swipe turns the drum.
     */
    fun setDialogItemList(itemList: List<DrumRecyclerViewAdapter.Model.Value>, lockListSize: Int) {
        this.itemList = itemList
        this.lockListSize = lockListSize
    }

    fun setOnConfirm(action: (DrumRecyclerViewAdapter.Model.Value) -> Unit) {
        onConfirm = action
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(R.id.tvTitle)
        bClose = view.findViewById(R.id.bClose)
        rvItems = view.findViewById(R.id.rvItems)
        bSave = view.findViewById(R.id.bSave)

        tvTitle?.text = arguments?.getString(ARG_TITLE)
        // Without a button text argument, the layout's own text stays.
        arguments?.getString(ARG_BUTTON_TEXT)?.let { bSave?.text = it }

        bClose?.setOnClickListener { screensManager.closeUntil(SinglePickerDrumPopup::class.java, true) }

        rvItems?.run {
            tuneVertical(drumRecyclerViewAdapter)
            snapHelper.attachToRecyclerView(this)
            addItemDecoration(MarginBetweenVerticalListDecoration(8.dp(context)))
            addOnScrollListener(SnapOnScrollListener(snapHelper) { position ->
                drumRecyclerViewAdapter.setSelectedItemPosition(position)
                // Adapter position 1 is the first item, so position 3 selects item index 2.
                viewModel.onItemSelectionChanged(position - 1) // minus drum shift
            })
        }
        bSave?.setOnClickListener { viewModel.saveClicked() }

        // The comparison is strict: with lockListSize 5, five items keep the sheet draggable,
        // while six lock it.
        lockScroll(itemList.size > lockListSize)
        // Checked so that a rebuilt view neither replaces the list nor runs the translation again.
        if (viewModel.items.value == null) {
            viewModel.setItems(itemList, arguments?.getBoolean(ARG_WITH_TRANSLATION) == true)
        }

        // Registered after setItems, so the current list reaches refreshItems through this
        // observer.
        observe(viewModel.items, ::refreshItems)
        observe(viewModel.onConfirm) { item ->
            onConfirm(item)
            screensManager.closeUntil(SinglePickerDrumPopup::class.java, true)
        }
    }

    override fun applyTheme() {
        bSave?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }

    private fun refreshItems(items: List<DrumRecyclerViewAdapter.Model.Value>) {
        drumRecyclerViewAdapter.setData(items)
        // Posted so the selection and scroll happen after the list has taken the new data.
        view?.post {
            // The drum starts on the first item, at adapter position 1.
            drumRecyclerViewAdapter.setSelectedItemPosition(1) // 1 because top shift
            (rvItems?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(1, 68.dp(context))
        }
        refreshPeekHeight()
    }
}
