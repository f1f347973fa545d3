/*
 * Request body with the id of the medcard to make current.
 */
package ru.velnevan.data.api.network.requests

data class PostMedcardCurrentRequestBody(
    val id: Long
)
