/*
 * Rows of the medcard picker: a medcard with a photo URL or a drawable placeholder, and an
 * add-medcard row with a subtitle.
 */
package ru.velnevan.app.ui.select_medcard

import androidx.annotation.DrawableRes
import ru.velnevan.data.api.network.models.RelationshipType

sealed class MedcardsItemsPresModel {
    class Medcard(
        val id: Long,
        val photo: String?,
        @DrawableRes val avatarPlaceholder: Int,
        val name: String,
        val relationship: String,
        val relationshipType: RelationshipType,
        val isLast: Boolean
    ) : MedcardsItemsPresModel()

    class AddMedcard(val subTitle: String) : MedcardsItemsPresModel()
}
