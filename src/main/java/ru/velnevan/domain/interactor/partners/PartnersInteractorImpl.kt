/*
 * Stores the partner's support contacts in the shared UserSession, and fetches the about-us data
 * from PartnersDataSource. Each of these runs in a cold flow.
 */
package ru.velnevan.domain.interactor.partners

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.api.partners.PartnersDataSource
import ru.velnevan.data.api.network.models.AvailableInfoAboutUs
import ru.velnevan.data.api.network.models.InfoAboutUs

class PartnersInteractorImpl(
    private val partnersDataSource: PartnersDataSource,
    private val userSession: UserSession
) : PartnersInteractor {

    override fun loadSupportContacts(): Flow<Unit> = flow {
        // Three requests run in sequence. If a later one throws, the earlier fields are already
        // stored and Unit is not emitted.
        userSession.supportPhones = partnersDataSource.loadSupportPhones()
        userSession.supportEmails = partnersDataSource.loadSupportEmails()
        userSession.supportSocials = partnersDataSource.loadSupportSocials()
        // Unit signals only that all three fields were set.
        emit(Unit)
    }

    override fun getInfoAboutUs(): Flow<InfoAboutUs> = flow {
        emit(partnersDataSource.loadedInfoAboutUs())
    }

    override fun getAvailableAboutUs(): Flow<AvailableInfoAboutUs> = flow {
        emit(partnersDataSource.loadedAvailableAboutUs())
    }
}
