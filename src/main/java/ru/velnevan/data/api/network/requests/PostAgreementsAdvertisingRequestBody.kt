/*
 * Request body setting whether the user agrees to advertising mail.
 */
package ru.velnevan.data.api.network.requests

data class PostAgreementsAdvertisingRequestBody(
    val advertising: Boolean
)
