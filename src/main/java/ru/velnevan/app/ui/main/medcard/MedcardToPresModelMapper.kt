/*
 * Turns a network Medcard into the MedcardPresModel used by the medcard screen. It formats the
 * birthday with the injected formatter and picks a placeholder avatar drawable from the adult flag
 * and gender id.
 */
package ru.velnevan.app.ui.main.medcard

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager

class MedcardToPresModelMapper : KoinComponent {
    private val dateTimeFormatter: DateTimeFormatterManager by inject()

    /**
     * Name example: lastName "A", name "B", middleName "C" gives "A B" then a newline and "C". A
     * null last name or first name is dropped before joining. A blank middle name adds nothing. A
     * null birthday becomes an empty string, and editable is false only when the relationship id
     * equals 1.
     */
    fun map(from: Medcard): MedcardPresModel {
        return MedcardPresModel(
            avatar = from.photo,
            name = listOfNotNull(from.lastName, from.name).joinToString(" ") +
                    if(!from.middleName.isNullOrBlank()) "\n${from.middleName}" else "",
            relationship = from.relationship.name,
            birthday = from.birthday?.let { dateTimeFormatter.toHumanReadableFormat(it, true) } ?: "",
            editable = from.relationship.id != 1L,
            lock = from.isLockConsultations,
            avatarPlaceholderResId = getAvatarPlaceHolder(from)
        )
    }

    /**
     * Adults get ic_female or ic_male and others get ic_girl or ic_boy. A genderId of 2 selects
     * the first of each pair, and any other value, including null, selects the second.
     */
    private fun getAvatarPlaceHolder(model: Medcard): Int =
        when {
            model.isAdult -> if (model.genderId == 2L) R.drawable.ic_female else R.drawable.ic_male
            else -> if (model.genderId == 2L) R.drawable.ic_girl else R.drawable.ic_boy
        }
}
