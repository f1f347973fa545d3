package ru.velnevan.app.ui.change_medcard

import org.koin.core.component.KoinComponent

import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.utils.parseColor
import ru.velnevan.widgets.medcard.change.MedcardPresModel

class MedcardToPresModelMapper : KoinComponent {

    fun mapMedcard(from: Medcard) = MedcardPresModel(
        id = from.id,
        fullName = listOfNotNull(
            from.name,
            from.lastName
        ).joinToString(" ").trim(),
        current = from.current,
        photoBackgroundColor = if (from.genderId == 2L) {
            parseColor("#FC715A")
        } else {
            parseColor("#319948")
        }
    )
}
