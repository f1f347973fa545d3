/*
 * Builds a medcard presentation model from the card's photo and a drawable placeholder, chosen by
 * the adult flag and the gender id.
 */
package ru.velnevan.app.ui.main.records.medcard

import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.widgets.medcard.settings.MedcardPresModel

class MedcardPresModelMapper {

    fun map(from: Medcard) = MedcardPresModel(avatar = from.photo, placeholder = getAvatarPlaceHolder(from))


    /**
     * Gender id 2 picks the female icon for adults or the girl icon otherwise; any other id, or
     * null, falls back to the male or boy icon.
     */
    private fun getAvatarPlaceHolder(model: Medcard): Int {
        return if (model.isAdult)
            model.genderId?.let {
                if (it == 2L) R.drawable.ic_female else R.drawable.ic_male
            } ?: R.drawable.ic_male
        else
            model.genderId?.let {
                if (it == 2L) R.drawable.ic_girl else R.drawable.ic_boy
            }
                ?: R.drawable.ic_boy
    }
}
