/*
 * Posts device and app details to the update-check endpoint and returns its answer. It throws a
 * plain Exception when the wrapped result is unsuccessful or has null data.
 */
package ru.velnevan.data.api.network.api.update

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.UpdateCheck
import ru.velnevan.data.api.network.models.UpdateData
import ru.velnevan.data.api.network.requests.PostUpdateCheckRequestBody

class UpdateDataSourceImpl(
    private val updateApi: UpdateApi
) : UpdateDataSource,
    RetrofitDataSource {
    override fun getCheckUpdate(data: UpdateData): UpdateCheck {
        val result = executeWithResponse {
            // The UpdateData fields are passed to the request body by position, so any change to
            // the body's parameter order must be made here too.
            updateApi.postUpdateCheck(
                PostUpdateCheckRequestBody(
                    data.userId,
                    data.appVersion,
                    data.appTypeOs,
                    data.appVersionOs,
                    data.appType,
                    data.appDevice
                )
            )
        }
        if (!result.success) throw Exception()
        return result.data ?: throw Exception()
    }
}
