/*
 * Fetches the list of consultation types from ReceptionApi through executeWithResponse. It returns
 * that list when the reply is successful and carries data, and raises a plain Exception otherwise.
 */
package ru.velnevan.data.api.network.api.reception

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.ReceptionType

class ReceptionDataSourceImpl (private val receptionApi: ReceptionApi):
    ReceptionDataSource, RetrofitDataSource {

    override fun loadTypesOfConsultations(): List<ReceptionType> {
        val response = executeWithResponse {
            receptionApi.getReceptionTypeList()
        }
        return when {
            response.success -> response.data ?: throw Exception()
            else -> throw Exception() //TODO make unsuccessful Exeptions
        }
    }
}
