/*
 * Turns a medcard into its display model and a display name. The photo is passed on unchanged, and
 * a placeholder avatar is chosen from the adult flag and the gender id.
 */
package ru.velnevan.app.ui.main.settings_old

import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.widgets.medcard.settings.MedcardPresModel

class ProfileMedcardPresModelMapper {

    fun map(from: Medcard): MedcardPresModel {
        return MedcardPresModel(
            from.photo,
            getAvatarPlaceHolder(from),
        )
    }

    private fun getAvatarPlaceHolder(model: Medcard): Int {
        return if (model.isAdult)
            // Only gender id 2 selects the female images; any other id, including unknown ones,
            // falls through to male or boy.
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

    /**
     * A null medcard or two null names gives an empty string. With name "Ivan" and lastName null
     * the result is just "Ivan", with no trailing space.
     */
    fun mapName(from : Medcard?): String{
        return listOfNotNull(from?.name, from?.lastName)
            .joinToString(" ")
            .trim()
    }

}
