/*
 * A telecheckup step; type gives its kind, completeStatus its progress.
 */
package ru.velnevan.data.api.network.models

data class TelecheckupStep(
    val id: Long = 0,
    val title: String? = null,
    val image: String? = null,
    val type: TelecheckupType? = null,
    val completeStatus: TelecheckupStatus? = null
)
