/*
 * A single screen event, Confirm, which carries a CreateMedcard.
 */
package ru.velnevan.app.ui.create_medcard

import ru.velnevan.data.api.network.models.CreateMedcard

sealed class ScreenEvent {
    class Confirm(val data: CreateMedcard) : ScreenEvent()
}
