/*
 * Declares adding and removing a favourite doctor by id; each call yields a Boolean result.
 */
package ru.velnevan.domain.interactor.favorite

import kotlinx.coroutines.flow.Flow

/**
 * The user's favourite doctors.
 */
interface FavoriteInteractor {
    fun favoriteDoctorAdd(doctorId: Long): Flow<Boolean>
    fun favoriteDoctorDel(doctorId: Long): Flow<Boolean>
}
