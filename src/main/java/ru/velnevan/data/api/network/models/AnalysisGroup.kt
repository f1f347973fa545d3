/*
 * A named group of analyses, with an icon and a count.
 */
package ru.velnevan.data.api.network.models

data class AnalysisGroup(
    val id: Long? = null,
    val name: String? = null,
    val icon: String? = null,
    val count: Int? = null
)
