/*
 * Reads the timezone list and the user's current timezone, and sets a new timezone by id, with
 * each call going through executeWithResponse. The two reads throw a plain Exception when the
 * result is unsuccessful or has no data. The write returns the Boolean from checkForSuccess
 * instead of throwing.
 */
package ru.velnevan.data.api.network.api.timezone

import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Timezone
import ru.velnevan.data.api.network.requests.PostTimezoneRequestBody

class TimezoneDataSourceImpl(
    private val timezoneApi: TimezoneApi
): TimezoneDataSource,
    RetrofitDataSource {
    override fun getAll(): List<Timezone> {
        val result = executeWithResponse { timezoneApi.getTimezones() }
        if (!result.success) throw Exception()
        return result.data ?: throw Exception()
    }

    override fun getCurrentTimezone(): Timezone {
        val result = executeWithResponse { timezoneApi.getTimezoneUser() }
        if (!result.success) throw Exception()
        return result.data ?: throw Exception()
    }

    /**
     * The id goes into the request body unchanged, with no check here.
     */
    override fun setCurrentTimezone(id: Long): Boolean {
        val result = executeWithResponse {
            timezoneApi.postTimezone(
                PostTimezoneRequestBody(id)
            )
        }
        return result.checkForSuccess()
    }

}
