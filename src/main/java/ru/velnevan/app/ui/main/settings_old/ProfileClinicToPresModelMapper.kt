/*
 * Copies a partner's id, logo and name, in that order, into the profile screen's partner block.
 */
package ru.velnevan.app.ui.main.settings_old

import ru.velnevan.data.api.network.models.Partner

class ProfileClinicToPresModelMapper {

    fun map(from: Partner): ProfilePresModel.PartnerBlock {
        return ProfilePresModel.PartnerBlock( from.id, from.logo, from.name)
    }
}
