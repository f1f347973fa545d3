/*
 * Saves the user's e-mail through UserDataSource in a cold flow, emitting the Boolean result once
 * per collection.
 */
package ru.velnevan.domain.interactor.profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.user.UserDataSource

class ProfileInteractorImpl(
    private val userDataSource: UserDataSource
) : ProfileInteractor {

    override fun saveEmail(email: String): Flow<Boolean> = flow {
        emit(userDataSource.saveEmail(email))
    }
}
