/*
 * Declares reading and updating the newsletter consent, each handed back as a Flow of one result.
 */
package ru.velnevan.domain.interactor.agreements

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Newsletter

/**
 * The user's consents.
 */
interface AgreementsInteractor {
    fun getNewsletter(): Flow<Newsletter>
    fun setNewsletter(value: Boolean): Flow<Boolean>
}
