/*
 * Runs the healthcheck request through executeWithResponse and reduces the wrapped response to a
 * boolean with checkForSuccess. It does not return any response data.
 */
package ru.velnevan.data.api.network.api.healthcheck

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess

class HealthcheckDataSourceImpl(
    private val healthcheckApi: HealthcheckApi,
) : HealthcheckDataSource, RetrofitDataSource {

    override fun getHealthcheck(): Boolean {
        // The lambda hands over an unexecuted Call, leaving its execution to executeWithResponse.
        return checkForSuccess(executeWithResponse { healthcheckApi.getHealthcheck() })
    }

}
