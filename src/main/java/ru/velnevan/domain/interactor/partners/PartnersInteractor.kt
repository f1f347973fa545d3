package ru.velnevan.domain.interactor.partners

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.AvailableInfoAboutUs
import ru.velnevan.data.api.network.models.InfoAboutUs

/**
 * The partner's support contacts and its "about us" page.
 */
interface PartnersInteractor {

    /**
     * Loads the support phones, e-mails and socials into UserSession, where the support choosers
     * read them.
     */
    fun loadSupportContacts(): Flow<Unit>

    fun getInfoAboutUs(): Flow<InfoAboutUs>

    fun getAvailableAboutUs(): Flow<AvailableInfoAboutUs>
}
