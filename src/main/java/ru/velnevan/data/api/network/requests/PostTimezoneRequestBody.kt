/*
 * Request body with the id of the timezone the user chose.
 */
package ru.velnevan.data.api.network.requests

data class PostTimezoneRequestBody(
    val id: Long
)
