package ru.velnevan.app.ui.registration.profile_check

sealed class ProfileFieldPresModel {

    /**
     * A row whose value is picked in a popup.
     */
    class Text(
        val code: String,
        val title: String?,
        var value: String?,
        val editable: Boolean,
        val required: Boolean
    ) : ProfileFieldPresModel()

    /**
     * A row typed in place, masked when mask is given.
     */
    class Input(
        val code: String,
        val title: String?,
        val value: String?,
        val required: Boolean,
        val mask: String?
    ) : ProfileFieldPresModel()
}
