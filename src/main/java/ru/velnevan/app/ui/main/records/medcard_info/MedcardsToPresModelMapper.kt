/*
 * Converts a Medcard into a MedcardPresModel for display. It joins the name parts, derives the
 * relationship type and picks an avatar placeholder drawable from adulthood and gender id.
 */
package ru.velnevan.app.ui.main.records.medcard_info

import androidx.annotation.DrawableRes
import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.models.RelationshipType
import ru.velnevan.widgets.medcard.MedcardPresModel

class MedcardsToPresModelMapper {

    fun mapToMedcard(from: Medcard, isLast: Boolean = false): MedcardPresModel {
        return MedcardPresModel(
            id = from.id,
            avatar = from.photo,
            avatarPlaceholderResId = getAvatarPlaceHolder(from),
            name = listOfNotNull(from.lastName, from.name).joinToString(" ").trim(),
            relationship = from.relationship.name,
            type = if (from.relationship.id == 1L) RelationshipType.I else RelationshipType.CHILD,
            isLast = isLast
        )
    }

    @DrawableRes
    private fun getAvatarPlaceHolder(model: Medcard) = when {
        model.isAdult && (model.genderId == null || model.genderId != 2L) ->
            R.drawable.ic_male
        model.isAdult && model.genderId == 2L ->
            R.drawable.ic_female
        model.genderId == null || model.genderId != 2L ->
            R.drawable.ic_boy
        else ->
            R.drawable.ic_girl
    }
}
