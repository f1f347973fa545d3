package ru.velnevan.app.ui.making_appointment

import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.widgets.make_appointment.Appointment

class MedcardToPresModelMapper {

    fun mapToMedcard(from: Medcard, selectCard: Boolean) = Appointment(
        id = from.id,
        image = from.avatarPlaceholder,
        title = listOfNotNull(from.name, from.lastName).joinToString(" ").trim(),
        relationship = if (!from.isAdult) from.relationship.name else "",
        isChild = !from.isAdult,
        visibleChecker = !from.isAdult,
        selectCard = selectCard,
    )

    /**
     * A genderId of 2 picks the women's avatar. Any other value, including an unset one, falls
     * back to the men's avatar.
     */
    private val Medcard.avatarPlaceholder get() = if (genderId == 2L) R.drawable.ic_women else R.drawable.ic_men
}
