package ru.velnevan.widgets.medcards

import ru.velnevan.widgets.base.ItemData

/**
 * A titled block of medcards.
 */
class MedcardData(
    val title: String,
    val list: List<MedcardPresModel>
) : ItemData
