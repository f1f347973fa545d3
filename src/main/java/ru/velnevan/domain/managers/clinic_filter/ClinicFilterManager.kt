package ru.velnevan.domain.managers.clinic_filter

import ru.velnevan.data.api.network.models.ClinicFilterSettings

/**
 * The doctors' filter the user set up, shared by the search screens.
 */
interface ClinicFilterManager {
    val filterSettings: ClinicFilterSettings
    fun resetAllSettings()
}
