/*
 * Exposes the healthcheck as one call that reports its outcome as a boolean.
 */
package ru.velnevan.data.api.network.api.healthcheck

interface HealthcheckDataSource {
    fun getHealthcheck(): Boolean
}
