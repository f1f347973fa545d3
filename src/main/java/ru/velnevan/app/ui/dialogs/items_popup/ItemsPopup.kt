/*
 * Shows a bottom sheet that lists groups of selectable items, with one header widget per group.
 * Callers pass the groups to setItems before the view is built. initView then turns them into list
 * rows. Picking an item calls onItemSelected and then closes the popup.
 */
package ru.velnevan.app.ui.dialogs.items_popup

import android.os.Bundle
import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup
import ru.velnevan.widgets.select_title.layout.SelectHeaderLayoutWidget

class ItemsPopup : MvvmBottomSheetFragment<ItemPopupViewModel>() {

    /**
     * Called with the picked item before the popup closes. By default it does nothing.
     */
    var onItemSelected: (DialogItemPresModel) -> Unit = {}

    private var dialogs: List<DialogItemsGroup>? = null
    private var rvItems: ListWidget? = null

    /**
     * Only stores the groups. The list is built from them once in initView, so a call made after
     * the view exists does not change what is shown.
     */
    fun setItems(itemsGroup: List<DialogItemsGroup>) {
        dialogs = itemsGroup
    }

    override val contentLayoutId: Int = R.layout.p_base_items
    override val viewModel by viewModel<ItemPopupViewModel>()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        rvItems = view.findViewById(R.id.rvItems)
        // If no groups were set, the list gets no data.
        dialogs?.let { setDialogItems(it) }
    }

    private fun setDialogItems(dialogs: List<DialogItemsGroup>) {
        val items = mutableListOf<WidgetItem>()
        for (groupElements in dialogs) {
            // Overwrites each item's own onClick, so any handler set on it earlier is replaced.
            groupElements.items.forEach { item ->
                item.onClick = { selectItem ->
                    onItemSelected.invoke(selectItem)
                    screensManager.closeUntil(ItemsPopup::class.java, inclusive = true)
                }
            }
            items.add(SelectHeaderLayoutWidget(groupElements))
        }
        // Passes one widget per group, in input order, in a single call. Nothing happens if the
        // list view was not found.
        rvItems?.setDataHideProgress(items)
    }
}
