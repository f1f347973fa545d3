package ru.velnevan.app.ui.select_medcard.single_medcard_adult

import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.models.RelationshipType
import ru.velnevan.widgets.medcard.MedcardPresModel

class MedcardsToPresModelMapper {
    fun mapToMedcard(from: Medcard, isLast: Boolean = false): MedcardPresModel {
        return MedcardPresModel(
            from.id,
            from.photo,
            from.getAvatarPlaceHolder(),
            listOf(from.name, from.lastName).filterNotNull()
                .joinToString(" ").trim(),
            from.relationship.name,
            // Relationship id 1 means the medcard belongs to the user themself
            if (from.relationship.id == 1L) RelationshipType.I
            else RelationshipType.CHILD,
            isLast
        )
    }

    // Gender id 2 is female, anything else falls back to the male placeholder
    private fun Medcard.getAvatarPlaceHolder() = if (isAdult) {
        // Age decides the set (female/male or girl/boy). Gender only picks within that set.
        when (genderId) {
            2L -> R.drawable.ic_female
            else -> R.drawable.ic_male
        }
    } else when (genderId) {
        2L -> R.drawable.ic_girl
        else -> R.drawable.ic_boy
    }
}
