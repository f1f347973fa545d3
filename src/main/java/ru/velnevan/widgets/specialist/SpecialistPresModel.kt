package ru.velnevan.widgets.specialist

import ru.velnevan.widgets.base.ItemData

/**
 * A specialization a product gives access to.
 */
class SpecialistPresModel(
    val id: Long,
    val title: String?,
    val photo: String?
) : ItemData
