/*
 * Shows communication-type choices in a three-column grid and reports the picked type through the
 * bound data's onClick. setData copies the incoming choices into choiceList, picks the initial
 * type, fills the grid, and then installs onClickChoice. mapWidget moves the isSelect mark and
 * wires each choice so that a tap stores its type, re-maps choiceList, refreshes the grid and
 * calls onClickChoice. selectChoiceType and choiceList are the state that setData, mapWidget and
 * the tap handlers share.
 */
package ru.velnevan.widgets.create_order.communications

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.choice_communication.CommunicationItem
import ru.velnevan.widgets.choice_communication.CommunicationPresModel
import ru.velnevan.widgets.create_order.CommunicationFileData

class OrderCommunicationsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs), Widget {

    private val lwContent: ListWidget?

    private val choiceList: MutableList<CommunicationPresModel> = mutableListOf()
    private var selectChoiceType: CommunicationType = CommunicationType.VIDEO
    private var onClickChoice: () -> Unit = {}

    init {
        inflate(context, R.layout.w_order_communications, this)
        lwContent = findViewById(R.id.lwContent)
    }

    override fun setData(item: ItemData) {
        item as CommunicationFileData

        choiceList.clear()
        choiceList.addAll(item.list)

        // With no entry marked, the type falls back to VIDEO, and mapWidget then marks the VIDEO
        // entry only if the list contains one.
        val currentSelect = item.list.find { it.isSelect }?.type ?: CommunicationType.VIDEO
        selectChoiceType = currentSelect

        lwContent?.toHorizontalCard(8, false)
        lwContent?.toGrid(3)

        lwContent?.setDataHideProgress(mapWidget(item.list))

        // The lambda reads selectChoiceType when it runs, so it reports the type from the latest
        // tap, not the type chosen during setData.
        onClickChoice = {
            item.onClick(selectChoiceType)
        }
    }

    private fun mapWidget(items: List<CommunicationPresModel>): List<WidgetItem> {
        val widgets = mutableListOf<WidgetItem>()

        // Move the selection mark to the currently chosen communication type
        choiceList.find { it.isSelect }?.isSelect = false
        choiceList.find { it.type == selectChoiceType }?.isSelect = true

        items.forEach { item ->
            item.onClick = {
                selectChoiceType = item.type ?: CommunicationType.VIDEO
                lwContent?.updateItems(mapWidget(choiceList))
                onClickChoice()
            }
            widgets.add(CommunicationItem(item))
        }
        return widgets
    }
}
