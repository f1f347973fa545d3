/*
 * Keeps only the timezone's name for the profile screen.
 */
package ru.velnevan.app.ui.main.settings_old

import ru.velnevan.data.api.network.models.Timezone

class ProfileTimezoneToPresModelMapper {

    fun map(from: Timezone): ProfilePresModel.CurrentTimezone = ProfilePresModel.CurrentTimezone(from.name)
}
