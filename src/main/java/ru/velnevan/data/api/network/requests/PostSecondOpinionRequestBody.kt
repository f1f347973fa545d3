/*
 * Second opinion request: a medcard (emc) id, a description and attached file ids.
 */
package ru.velnevan.data.api.network.requests

data class PostSecondOpinionRequestBody(
    val emcId: Long,
    val description: String,
    val file: List<Long>
)
