/*
 * Holds the ready-to-show values of the confirm popup: an optional photo file, three texts and a
 * placeholder drawable id.
 */
package ru.velnevan.app.ui.create_medcard.confirm

import androidx.annotation.DrawableRes
import java.io.File

class CreateMedcardPresModel(
    val photo: File?,
    val relationship: String,
    val fullName: String,
    val birthday: String,
    @DrawableRes
    val avatarPlaceholderResId: Int
)
