package ru.velnevan.widgets.medcard.settings

import androidx.annotation.DrawableRes
import ru.velnevan.widgets.base.ItemData

/**
 * A medcard's photo, or the placeholder drawn when it has none.
 */
class MedcardPresModel(
    val avatar: String?,
    @DrawableRes val placeholder: Int
) : ItemData {
    var onClick: (MedcardPresModel) -> Unit = {}
}
