/*
 * Holds read-only display values for a medcard entry, where the avatar may be null and the
 * placeholder is an Int resource id.
 */
package ru.velnevan.app.ui.main.medcard

class MedcardPresModel(
    val avatar: String?,
    val name: String,
    val relationship: String,
    val birthday: String,
    val editable: Boolean,
    val lock: Boolean,
    val avatarPlaceholderResId: Int
)
