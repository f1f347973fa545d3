/*
 * Request body with the id of the bank card to make current.
 */
package ru.velnevan.data.api.network.requests

data class PostBankCardsCurrentRequestBody(
    val id: Long
)
