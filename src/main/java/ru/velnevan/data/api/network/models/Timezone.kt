/*
 * A selectable timezone; offset is text and may be null.
 */
package ru.velnevan.data.api.network.models

data class Timezone(
    val id: Long = 0,
    val name: String = "",
    val offset: String? = null
)
