/*
 * Requests from the product screen: share by order id, open the product's documents, or show the
 * telecheckup steps for an order.
 */
package ru.velnevan.app.ui.product

import ru.velnevan.data.api.network.models.ProductDocument

sealed class ScreenEvent {
    class Share(val orderId: Long) : ScreenEvent()
    class Document(val documents: List<ProductDocument>) : ScreenEvent()
    class TelecheckupSteps(val orderId: Long) : ScreenEvent()
}
