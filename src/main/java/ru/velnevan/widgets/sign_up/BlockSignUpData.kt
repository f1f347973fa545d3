package ru.velnevan.widgets.sign_up

import ru.velnevan.widgets.base.ItemData

/**
 * A titled block of home-tab cards.
 */
class BlockSignUpData(
    val title: String?,
    val cards: List<CardPresModel>?
) : ItemData
