/*
 * Holds one shared filter. Resetting swaps in a fresh default ClinicFilterSettings, while earlier
 * holders keep the old object.
 */
package ru.velnevan.domain.managers.clinic_filter

import ru.velnevan.data.api.network.models.ClinicFilterSettings

class ClinicFilterManagerImpl : ClinicFilterManager {

    override var filterSettings: ClinicFilterSettings = ClinicFilterSettings()
        private set

    override fun resetAllSettings() {
        filterSettings = ClinicFilterSettings()
    }
}
