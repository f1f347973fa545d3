/*
 * Declares adding and removing a doctor by id, each returning a Boolean result.
 */
package ru.velnevan.data.api.network.api.favorite

interface FavoriteDataSource {
    fun favoriteDoctorAdd(doctorId: Long): Boolean
    fun favoriteDoctorDel(doctorId: Long): Boolean
}
