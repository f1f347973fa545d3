package ru.velnevan.widgets.medcard

import androidx.annotation.DrawableRes
import ru.velnevan.data.api.network.models.RelationshipType
import ru.velnevan.widgets.base.ItemData

/**
 * A medcard to pick; relationship is the name shown under the holder's name.
 */
class MedcardPresModel(
    val id: Long,
    val avatar: String?,
    @DrawableRes val avatarPlaceholderResId: Int,
    val name: String,
    val relationship: String?,
    val type: RelationshipType,
    val isLast: Boolean = false
) : ItemData {
    var onClick: (MedcardPresModel) -> Unit = {}
}
