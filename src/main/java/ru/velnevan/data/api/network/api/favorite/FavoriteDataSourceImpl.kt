/*
 * Adds a doctor to favorites or removes one by posting the doctor id through FavoriteApi. Both
 * calls run through executeWithResponse and report the outcome as the Boolean from
 * checkForSuccess.
 */
package ru.velnevan.data.api.network.api.favorite

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.requests.PostFavoriteDoctorAddRequestBody
import ru.velnevan.data.api.network.requests.PostFavoriteDoctorDelRequestBody

class FavoriteDataSourceImpl(
    private val favoriteApi: FavoriteApi
) : FavoriteDataSource, RetrofitDataSource {

    /**
     * Add and delete use separate endpoints and request types, so neither call toggles state;
     * calling add twice sends the same request twice.
     */
    override fun favoriteDoctorAdd(doctorId: Long): Boolean {
        val response = executeWithResponse {
            favoriteApi.postFavoriteDoctorAdd(
                PostFavoriteDoctorAddRequestBody(doctorId = doctorId)
            )
        }

        return checkForSuccess(response)
    }

    override fun favoriteDoctorDel(doctorId: Long): Boolean {
        val response = executeWithResponse {
            favoriteApi.postFavoriteDoctorDel(
                PostFavoriteDoctorDelRequestBody(doctorId = doctorId)
            )
        }

        return checkForSuccess(response)
    }
}
