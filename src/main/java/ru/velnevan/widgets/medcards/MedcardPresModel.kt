/*
 * Holds what one card row displays: id, avatar URL or placeholder, name, relationship and last-row
 * flag.
 */
package ru.velnevan.widgets.medcards

import androidx.annotation.DrawableRes

import ru.velnevan.data.api.network.models.RelationshipType
import ru.velnevan.widgets.base.ItemData

class MedcardPresModel(
    val id: Long,
    val avatar: String?,
    @DrawableRes
    val avatarPlaceholderResId: Int,
    val name: String,
    val relationshipType: RelationshipType,
    val isLast: Boolean = false,
) : ItemData {

    /**
     * Starts as a no-op, and the owner assigns it after construction.
     */
    var onClick: (MedcardPresModel) -> Unit = {}
}
