/*
 * A region offered for choosing; name defaults to empty, never null.
 */
package ru.velnevan.data.api.network.models

data class Region(
    val id: Long = 0,
    val name: String = ""
)
