package ru.velnevan.app.ui.registration

import ru.velnevan.data.api.network.models.ProfileField

/**
 * Registration is complete once every required profile field has a value on the server.
 */
fun List<ProfileField>.isRegistrationComplete(): Boolean = none { it.required && it.value.isNullOrBlank() }
