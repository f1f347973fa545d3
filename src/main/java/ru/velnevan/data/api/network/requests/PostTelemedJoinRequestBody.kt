/*
 * Request body with the consultation id of the telemedicine room to join.
 */
package ru.velnevan.data.api.network.requests

data class PostTelemedJoinRequestBody(
    val consultationId: Long
)
