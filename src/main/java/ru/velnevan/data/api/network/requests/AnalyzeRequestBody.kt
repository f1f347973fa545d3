/*
 * Request body carrying only the id of an analysis.
 */
package ru.velnevan.data.api.network.requests

data class AnalyzeRequestBody(
    val id: Long
)
