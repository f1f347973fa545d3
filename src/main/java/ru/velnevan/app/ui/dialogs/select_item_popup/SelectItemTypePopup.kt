/*
 * A bottom sheet that lets the user pick at most one row from a list. newInstance writes the texts
 * and the mode into the arguments. The caller sets dialogItemList and the callbacks on the
 * instance. initView creates the selection set once, from the rows marked select, and wires reset
 * and confirm. refreshItems rebuilds every row as a new DialogItemPresModel. Each rebuilt row
 * reads its select flag from that shared set, and its click handler changes the set and triggers
 * the next rebuild.
 */
package ru.velnevan.app.ui.dialogs.select_item_popup

import android.os.Bundle
import android.view.View
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.dialogs.items_popup.ItemPopupViewModel
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.item.SelectHeaderItemWidget

/**
 * A filter sheet: rows to select, a reset and a confirm button. Confirm hands the selected rows
 * to onConfirm and closes the sheet; reset clears the selection and calls onReset.
 * dialogItemList must be set before the sheet is shown; rows marked select start selected.
 */
class SelectItemTypePopup : MvvmBottomSheetFragment<ItemPopupViewModel>() {

    override val contentLayoutId: Int = R.layout.p_select_item_type
    override val viewModel by viewModel<ItemPopupViewModel>()

    /**
     * Held in memory only and not put into the arguments, so it must be set on the same instance
     * that is shown.
     */
    var dialogItemList: List<DialogItemPresModel> = emptyList()
    var onConfirm: (List<DialogItemPresModel>) -> Unit = {}
    var onReset: () -> Unit = {}

    private var lwItems: ListWidget? = null
    private var bReset: TextView? = null
    private var bConfirm: TextView? = null
    /**
     * Ids of the selected rows. It stays null until initView first runs and is reused if the view
     * is built again, so the selection survives a view rebuild.
     */
    private var selectedIds: MutableSet<Long?>? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        lwItems = view.findViewById(R.id.lwItems)
        bReset = view.findViewById(R.id.bReset)
        bConfirm = view.findViewById(R.id.bConfirm)
        // These texts come from the arguments written by newInstance.
        view.findViewById<TextView>(R.id.tvTitle)?.text = arguments?.getString(ARG_TITLE)
        bReset?.text = arguments?.getString(ARG_RESET)
        bConfirm?.text = arguments?.getString(ARG_CONFIRM)

        val selected = selectedIds ?: dialogItemList.filter { it.select }.map { it.id }.toMutableSet()
        selectedIds = selected
        refreshItems()

        bReset?.setOnClickListener {
            // Clears the same set the rows read, so the rebuild shows nothing selected before
            // onReset runs.
            selected.clear()
            refreshItems()
            onReset()
        }
        bConfirm?.setOnClickListener {
            // Rows keep their order from dialogItemList; only those whose id is in the set are
            // passed on.
            onConfirm(dialogItemList.filter { it.id in selected })
            screensManager.closeUntil(SelectItemTypePopup::class.java, true)
        }
    }

    override fun applyTheme() {
        bConfirm?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }

    private fun refreshItems() {
        // Does nothing before initView has created the set.
        val selected = selectedIds ?: return
        lwItems?.setDataHideProgress(dialogItemList.map { item ->
            SelectHeaderItemWidget(
                DialogItemPresModel(
                    id = item.id,
                    code = item.code,
                    title = item.title,
                    textColor = item.textColor,
                    select = item.id in selected,
                    isLast = item.isLast()
                ).apply {
                    // For example, with row 2 selected, tapping row 5 leaves only 5, and tapping 2
                    // again leaves none. The whole list is then rebuilt from the set.
                    onClick = {
                        val wasSelected = it.id in selected
                        selected.clear()
                        if (!wasSelected) selected.add(it.id)
                        refreshItems()
                    }
                }
            )
        })
        refreshPeekHeight()
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_RESET = "ARG_RESET"
        private const val ARG_CONFIRM = "ARG_CONFIRM"
        private const val ARG_SELECTION_MODE = "ARG_SELECTION_MODE"

        fun newInstance(
            titleText: String,
            resetButtonText: String,
            confirmButtonText: String,
            selectionMode: SelectionMode
        ) = SelectItemTypePopup().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, titleText)
                putString(ARG_RESET, resetButtonText)
                putString(ARG_CONFIRM, confirmButtonText)
                putString(ARG_SELECTION_MODE, selectionMode.name)
            }
        }
    }
}
