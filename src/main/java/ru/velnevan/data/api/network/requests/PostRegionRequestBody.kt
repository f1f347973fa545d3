/*
 * Request body with the id of the region the user chose.
 */
package ru.velnevan.data.api.network.requests

data class PostRegionRequestBody(
    val id: Long
)
