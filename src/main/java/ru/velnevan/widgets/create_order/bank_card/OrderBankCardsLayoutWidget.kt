/*
 * Shows a horizontal list with an add-card entry first, followed by one tile per bank card, and
 * keeps a single card selected. setData copies the cards, takes the id of the first current card
 * as the selection, and stores the model's callbacks. mapWidget builds the items and wires each
 * tile so a tap changes the selection, rebuilds the list and reports the new id.
 */
package ru.velnevan.widgets.create_order.bank_card

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.create_order.AddBankCard
import ru.velnevan.widgets.create_order.BankCardsData
import ru.velnevan.widgets.create_order.OrderBankCardPresModel

class OrderBankCardsLayoutWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private val lwContent: ListWidget?
    private val choiceList = mutableListOf<OrderBankCardPresModel>()
    /**
     * This is the selected card id. 0 means none, and a card with a null id is also stored as 0.
     */
    private var selectChoiceType: Long = 0
    private var onClickChoice: () -> Unit = { }
    private var addBankCard: () -> Unit = {  }

    init {
        inflate(context, R.layout.w_layout_order_bank_cards, this)
        lwContent = findViewById(R.id.lwContent)
    }

    override fun setData(item: ItemData) {
        choiceList.clear()
        choiceList.addAll((item as BankCardsData).list)
        selectChoiceType = item.list.firstOrNull { it.current }?.id ?: 0
        lwContent?.toHorizontalCard(12, owner = false)
        lwContent?.setDataHideProgress(mapWidget(item.list))
        // These are kept in fields, so the lambdas built by mapWidget always call the callbacks of
        // the latest bound model.
        onClickChoice = {
            item.onClick.invoke(selectChoiceType)
        }
        addBankCard = {
            item.addBankCard.invoke()
        }
    }

    private fun mapWidget(items: List<OrderBankCardPresModel>): MutableList<WidgetItem> {
        val listItem = mutableListOf<WidgetItem>()
        // choiceList holds the same model objects as the items, so moving the current flag changes
        // what the tiles show. Example: with ids 5 (current) and 7, a tap on 7 leaves only 7
        // current.
        choiceList.firstOrNull { it.current }?.current = false
        choiceList.firstOrNull { it.id == selectChoiceType }?.current = true
        listItem.add(OrderAddBankCardItem(AddBankCard(items.isEmpty()).apply { onClick = {
            addBankCard.invoke()
        } }))
        items.forEach {
            listItem.add(
                OrderBankCardItem(it.apply {
                    onClick = { _ ->
                        selectChoiceType = it.id ?: 0
                        lwContent?.updateItems(mapWidget(choiceList))
                        onClickChoice.invoke()
                    }
                })
            )
        }
        return listItem
    }
}
