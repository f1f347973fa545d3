package ru.velnevan.app.ui.registration.profile_check

import ru.velnevan.data.api.network.models.ProfileField

sealed class ScreenEvent {

    class ConfirmPhone(val phone: String) : ScreenEvent()

    object NextScreen : ScreenEvent()

    /**
     * A picker row was tapped; fields are the loaded fields, for the picker's items.
     */
    class ClickField(val code: String, val fields: List<ProfileField>) : ScreenEvent()

    /**
     * The shown value of a picker row changed.
     */
    class ChangedField(val code: String, val value: String) : ScreenEvent()
}
