/*
 * Request body with the id of the order to cancel.
 */
package ru.velnevan.data.api.network.requests

data class PostOrdersCancelRequestBody(
    val orderId: Long
)
