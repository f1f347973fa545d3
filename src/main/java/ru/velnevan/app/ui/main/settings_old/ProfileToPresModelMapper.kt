/*
 * Takes the phone and email from the profile; either may be null.
 */
package ru.velnevan.app.ui.main.settings_old

import ru.velnevan.data.api.network.models.Profile

class ProfileToPresModelMapper {

    fun map(from: Profile): ProfilePresModel.ProfileBlock = ProfilePresModel.ProfileBlock(from.phone, from.email)
}
