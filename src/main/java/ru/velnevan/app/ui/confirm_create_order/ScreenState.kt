/*
 * States of the confirmation screen: loading, a list of rows, an analyzes order, or a created
 * order with an optional title.
 */
package ru.velnevan.app.ui.confirm_create_order

import ru.velnevan.data.api.network.models.AnalyzesOrder

sealed class ScreenState {

    object Loading : ScreenState()

    class Content(val items: List<OrderItemPresModel>) : ScreenState()
    class Analyzes(val order: AnalyzesOrder) : ScreenState()
    class Order(val order: OrderResults, val title: String?) : ScreenState()
}
