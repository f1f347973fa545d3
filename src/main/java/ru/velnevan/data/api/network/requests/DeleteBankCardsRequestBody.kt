/*
 * Request body with the id of the bank card to delete.
 */
package ru.velnevan.data.api.network.requests

data class DeleteBankCardsRequestBody(
    val id: Long
)
