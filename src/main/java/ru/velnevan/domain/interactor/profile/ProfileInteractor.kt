package ru.velnevan.domain.interactor.profile

import kotlinx.coroutines.flow.Flow

/**
 * Changes to the user's contact data.
 */
interface ProfileInteractor {
    fun saveEmail(email: String): Flow<Boolean>
}
