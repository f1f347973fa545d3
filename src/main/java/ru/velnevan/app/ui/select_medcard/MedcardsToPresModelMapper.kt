/*
 * Turns network Medcard models into presentation items for the selection list, or into a single
 * widget model, building the name, relationship type and placeholder avatar the same way in both
 * paths.
 */
package ru.velnevan.app.ui.select_medcard

import ru.velnevan.base.R
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.models.RelationshipType
import ru.velnevan.widgets.medcard.MedcardPresModel

class MedcardsToPresModelMapper {

    fun map(
        from: List<Medcard>,
        createButtonSubTitle: String? = null
    ): List<MedcardsItemsPresModel> {
        val medcards = from.mapIndexed { index, medcard ->
            MedcardsItemsPresModel.Medcard(
                medcard.id,
                medcard.photo,
                getAvatarPlaceHolder(medcard),
                "${listOfNotNull(medcard.name, medcard.lastName).joinToString(" ")}".trim(),
                medcard.relationship.name,
                when (medcard.relationship.id) {
                    1L -> RelationshipType.I
                    else -> RelationshipType.CHILD
                },
                "doc" == FlavorConfig.KAPLIFE.value && from.size - 1 == index
            )
        }
        // The add item is appended only when the flavor value is not "doc" and the subtitle is
        // neither null nor empty, and it always ends up after the medcards.
        val addMedcard = if ("doc" != FlavorConfig.KAPLIFE.value && !createButtonSubTitle.isNullOrEmpty()) {
            MedcardsItemsPresModel.AddMedcard(createButtonSubTitle)
        } else null
        return medcards + listOfNotNull(addMedcard)
    }

    fun mapToMedcard(
        from: Medcard,
        isLast: Boolean = false
    ): MedcardPresModel {
        return MedcardPresModel(
            from.id,
            from.photo,
            getAvatarPlaceHolder(from),
            "${listOfNotNull(from.name, from.lastName).joinToString(" ")}".trim(),
            from.relationship.name,
            when (from.relationship.id) {
                1L -> RelationshipType.I
                else -> RelationshipType.CHILD
            },
            isLast
        )
    }

    private fun getAvatarPlaceHolder(model: Medcard) = model.run {
        // Picks one of four drawables by isAdult and genderId: genderId 2 chooses the female or
        // girl icon, and any other value chooses the male or boy one.
        if (isAdult) {
            when (genderId) {
                2L -> R.drawable.ic_female
                else -> R.drawable.ic_male
            }
        } else {
            when (genderId) {
                2L -> R.drawable.ic_girl
                else -> R.drawable.ic_boy
            }
        }
    }
}
