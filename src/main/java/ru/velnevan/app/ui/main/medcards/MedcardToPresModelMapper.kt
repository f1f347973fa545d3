/*
 * Converts a Medcard into the MedcardPresModel drawn in the list, deriving its display name,
 * relationship type, last-row flag and avatar placeholder from the card's fields.
 */
package ru.velnevan.app.ui.main.medcards

import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.models.RelationshipType
import ru.velnevan.widgets.medcards.MedcardPresModel

class MedcardToPresModelMapper {
    fun map(from: Medcard, isLast: Boolean = false): MedcardPresModel {
        // Null name parts are dropped before joining. Relationship id 1 marks the user's own card,
        // which is always flagged last because it gets a block of its own.
        return MedcardPresModel(
            id = from.id,
            avatar = from.photo,
            avatarPlaceholderResId = getAvatarPlaceHolder(from),
            name = listOfNotNull(from.lastName, from.name)
                .joinToString(" ")
                .trim(),
            relationshipType = if (from.relationship.id == 1L) RelationshipType.I else RelationshipType.CHILD,
            isLast = if (from.relationship.id == 1L) true else isLast
        )
    }

    // genderId == 2 — женский пол
    private fun getAvatarPlaceHolder(model: Medcard) = if (model.isAdult)
        /**
         * Any genderId other than 2, including unknown values, falls back to the male or boy icon.
         */
        when (model.genderId) {
            2L -> R.drawable.ic_female
            else -> R.drawable.ic_male
        }
    else
        when (model.genderId) {
            2L -> R.drawable.ic_girl
            else -> R.drawable.ic_boy
        }

}
