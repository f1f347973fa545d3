package ru.velnevan.domain.managers.location

import android.location.Location
import kotlinx.coroutines.flow.SharedFlow

/**
 * The device's location, once the user allowed it.
 */
interface LocationManager {
    fun getOnLocationChangeSharedFlow(): SharedFlow<Location>
    fun getLastKnownLocation(onLocationReadyCallback: (Location) -> Unit)
    fun getCurrentLocation(): Location?
    fun startLocation()
    fun endLocation()
}
