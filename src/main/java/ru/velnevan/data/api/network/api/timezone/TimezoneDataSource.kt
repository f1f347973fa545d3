/*
 * Declares listing timezones, reading the current one and setting it by id.
 */
package ru.velnevan.data.api.network.api.timezone

import ru.velnevan.data.api.network.models.Timezone

interface TimezoneDataSource {
    fun getAll(): List<Timezone>
    fun getCurrentTimezone(): Timezone
    fun setCurrentTimezone(id: Long): Boolean
}
