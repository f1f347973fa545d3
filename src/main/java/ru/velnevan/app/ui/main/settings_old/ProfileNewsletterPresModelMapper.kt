/*
 * Wraps a newsletter's enabled flag in the profile screen's newsletter model.
 */
package ru.velnevan.app.ui.main.settings_old

import ru.velnevan.data.api.network.models.Newsletter

class ProfileNewsletterPresModelMapper {

    fun map(from: Newsletter): ProfilePresModel.Newsletter {
        return ProfilePresModel.Newsletter(from.isEnable)
    }

}
