package ru.velnevan.app.ui.registration.profile_check

import org.joda.time.LocalDate
import ru.velnevan.data.api.network.models.ProfileField
import ru.velnevan.data.api.network.models.ProfileFieldCode

/**
 * Gender and birthday become picker rows, every other field a typed row. The server keeps a picked
 * item by its id and a birthday as yyyy-MM-dd; rows show the item's name and dd.MM.yyyy.
 */
class ProfileFieldToPresModelMapper {

    fun map(fields: List<ProfileField>, values: Map<String, String>, editable: Boolean): List<ProfileFieldPresModel> =
        fields.map { field ->
            val value = values[field.code]
            when (field.code) {
                ProfileFieldCode.GENDER.value, ProfileFieldCode.BIRTHDAY.value -> ProfileFieldPresModel.Text(
                    code = field.code,
                    title = field.name,
                    value = mapShownValue(field, value),
                    editable = editable || value.isNullOrBlank(),
                    required = field.required
                )
                else -> ProfileFieldPresModel.Input(
                    code = field.code,
                    title = field.name,
                    value = value,
                    required = field.required,
                    mask = null
                )
            }
        }

    fun mapShownValue(field: ProfileField, value: String?): String? = when {
        value.isNullOrBlank() -> value
        field.code == ProfileFieldCode.BIRTHDAY.value -> runCatching { mapDate(LocalDate.parse(value)) }.getOrDefault(value)
        else -> field.items?.firstOrNull { it.id.toString() == value }?.name ?: value
    }

    fun mapDate(date: LocalDate): String = date.toString(SHOWN_DATE_PATTERN)

    private companion object {
        const val SHOWN_DATE_PATTERN = "dd.MM.yyyy"
    }
}
