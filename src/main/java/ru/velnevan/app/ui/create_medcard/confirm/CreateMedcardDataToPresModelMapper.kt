/*
 * Turns a CreateMedcard into the display values of the confirm popup. The birthday text comes from
 * a DateTimeFormatterManager injected through Koin. The placeholder icon is picked from the age
 * and sex of the person.
 */
package ru.velnevan.app.ui.create_medcard.confirm

import org.joda.time.LocalDate
import org.joda.time.Period
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager

class CreateMedcardDataToPresModelMapper : KoinComponent {

    private val dateTimeFormatter: DateTimeFormatterManager by inject()

    /**
     * relationship and birthday must be non-null, or the !! throws. With surname A, name B and a
     * non-empty lastName C, the full name is "A B", a newline, then "C". An empty lastName keeps
     * it on one line.
     */
    fun map(from: CreateMedcard): CreateMedcardPresModel {
        return CreateMedcardPresModel(
            from.photo,
            from.relationship!!.name,
            "${from.surname} ${from.name}${if (from.lastName.isNotEmpty()) "\n${from.lastName}" else ""}",
            dateTimeFormatter.toHumanReadableFormat(
                from.birthday!!,
                true,
                DateTimeFormatterManager.MonthForm.SECOND
            ),
            getAvatarPlaceHolder(from)
        )
    }

    /**
     * A sex id of 2 selects the female icons; any other id, or null, selects the male ones. The
     * person counts as an adult when the whole years from birthday to today are at least 18, so 17
     * years and 11 months still gives a child icon. Without a birthday, a child icon is used.
     */
    private fun getAvatarPlaceHolder(model: CreateMedcard): Int {
        return model.birthday?.let { birthday ->
            if (Period(birthday, LocalDate()).years >= 18) {
                if (model.sex?.id == 2L) R.drawable.ic_female else R.drawable.ic_male
            } else {
                if (model.sex?.id == 2L) R.drawable.ic_girl else R.drawable.ic_boy
            }
        } ?: kotlin.run {
            if (model.sex?.id == 2L) R.drawable.ic_girl else R.drawable.ic_boy
        }
    }
}
