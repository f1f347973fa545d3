/*
 * A medcard row with its shown name and a checked flag that the adapter writes.
 */
package ru.velnevan.app.ui.select_medcards_for_product

class EmcPresModel(
    val id: Long,
    val name: String,
    var isSelected: Boolean
)
