/*
 * Request body with the laboratory chosen for a telecheckup research step.
 */
package ru.velnevan.data.api.network.requests

data class PostTelecheckupsStepsIdResearchRequestBody(
    val laboratoryId: Long
)
