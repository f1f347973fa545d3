/*
 * Shows the communication options in a grid of three columns and tracks which one is selected.
 * bind copies the options and picks the default, then mapWidget builds the widget items and marks
 * the selected one. Clicking an item changes the selection and rebuilds the list through
 * updateItems.
 */
package ru.velnevan.app.ui.confirm_create_order.holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.app.R
import ru.velnevan.app.ui.confirm_create_order.CommunicationMapper
import ru.velnevan.app.ui.confirm_create_order.OrderItemPresModel
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.choice_communication.CommunicationItem

class OrderChoiceCommunicationsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_order_item_choice_communications, parent, false)
), KoinComponent {

    private var selectChoice: Communication? = null
    private val choiceList = mutableListOf<Communication>()

    private val choiceMapper: CommunicationMapper by inject()

    private val vgChoiceCommunications = itemView.findViewById<LinearLayout>(R.id.vgChoiceCommunications)
    private val lwChoiceCommunications = itemView.findViewById<ListWidget>(R.id.lwChoiceCommunications)

    public var onChoice: ((Communication) -> Unit) = {}

    public fun bind(model: OrderItemPresModel.CommunicationsPresModel) {
        choiceList.clear()
        choiceList.addAll(model.items)

        // Video is preselected when available, otherwise the first option
        selectChoice = model.items.firstOrNull { it.type == CommunicationType.VIDEO } ?: model.items.firstOrNull()

        lwChoiceCommunications.toHorizontalCard(8, false)
        lwChoiceCommunications.toGrid(3)
        setContent()
    }

    private fun setContent() {
        lwChoiceCommunications.setDataHideProgress(mapWidget())
        // The whole section is hidden when there are no options; in that case selectChoice is null
        // and onChoice is never called.
        vgChoiceCommunications.goneIf(choiceList.isEmpty())
    }

    /**
     * Every rebuild first reports the current selection to onChoice, so the listener hears the
     * default during bind and the new choice after each click. For this reason onChoice must be
     * set before bind, as the adapter does.
     */
    private fun mapWidget(): List<WidgetItem> {
        val list = mutableListOf<WidgetItem>()
        selectChoice?.let { onChoice.invoke(it) }
        choiceList.forEachIndexed { index, item ->
            val choiceItem = choiceMapper.map(
                item,
                index,
                item.type == selectChoice?.type
            )
            choiceItem.also {
                // Each rebuild attaches fresh click handlers that call mapWidget again, so the
                // list is always redrawn from the latest selectChoice.
                it.onClick = {
                    selectChoice = item
                    lwChoiceCommunications.updateItems(mapWidget())
                }
            }
            list.add(CommunicationItem(choiceItem))
        }
        return list
    }
}
