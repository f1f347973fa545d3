/*
 * Passes the favourite add and remove calls to FavoriteDataSource in cold flows. Each collection
 * sends the request once and emits its Boolean; no local list is kept.
 */
package ru.velnevan.domain.interactor.favorite

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.favorite.FavoriteDataSource

class FavoriteInteractorImpl(
    private val favoriteDataSource: FavoriteDataSource
) : FavoriteInteractor {

    override fun favoriteDoctorAdd(doctorId: Long): Flow<Boolean> = flow {
        emit(favoriteDataSource.favoriteDoctorAdd(doctorId))
    }

    override fun favoriteDoctorDel(doctorId: Long): Flow<Boolean> = flow {
        emit(favoriteDataSource.favoriteDoctorDel(doctorId))
    }
}
