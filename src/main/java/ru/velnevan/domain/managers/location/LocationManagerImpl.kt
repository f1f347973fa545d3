/*
 * Wraps the fused location provider to give a one-shot last known location and continuous updates.
 * Both paths store their result in the shared currentLocation field, which getCurrentLocation
 * reads. startLocation asks for permissions first and registers locationCallback only once they
 * are granted. Each update is then cached and pushed into a shared flow on a background scope.
 * endLocation removes that same callback object, so updates stop only after startLocation has
 * registered it.
 */
package ru.velnevan.domain.managers.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.google.android.gms.location.SettingsClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.utils.logD

class LocationManagerImpl(
    private val context: Context,
    private val androidPermissionsService: AndroidPermissionsManager,
) : LocationManager {
    /**
     * SupervisorJob keeps one failed emit coroutine from cancelling the others launched here.
     */
    private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    /**
     * With no replay or buffer, emit suspends until every current collector takes the value, and a
     * location emitted while nobody collects is dropped.
     */
    val _onLocationChangeSubject = MutableSharedFlow<Location>()
    private val onLocationChangeSharedFlow: SharedFlow<Location> = _onLocationChangeSubject.asSharedFlow()

    override fun getOnLocationChangeSharedFlow(): SharedFlow<Location> = onLocationChangeSharedFlow

    /**
     * The callback runs only when permission is held, the task succeeds and the result is
     * non-null, so a caller can wait forever when no location is cached.
     */
    override fun getLastKnownLocation(onLocationReadyCallback: (Location) -> Unit) {
        // Возвращаем локацию только если есть разрешения
        if (!hasRequiredPermissions()) return

        try {
            fusedLocationClient.lastLocation.addOnCompleteListener { task ->
                val location = if (task.isSuccessful) task.result else null
                if (task.isSuccessful && location != null) {
                    logD("Last known location found: ${location.latitude}:${location.longitude}")
                    // The cache is updated before the callback, so getCurrentLocation inside the
                    // callback already returns this location.
                    currentLocation = location
                    onLocationReadyCallback.invoke(location)
                }
            }
        } catch (e: Exception) {
            logD(e.message)
        }
    }

    /**
     * Written by both the last-known listener and onLocationResult; stays null until one of them
     * delivers.
     */
    private var currentLocation: Location? = null
    override fun getCurrentLocation(): Location? = currentLocation

    /**********************************************************************************
     * Отслеживание геолокации
     **********************************************************************************/

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(lr: LocationResult) {
            // lastLocation can be null, and the cache then becomes null as well.
            currentLocation = lr.lastLocation

            logD("New location received: ${lr.lastLocation?.latitude}:${lr.lastLocation?.longitude}")

            // emit can suspend, so it runs in its own coroutine and the provider callback is never
            // blocked.
            lr.lastLocation?.let { location ->
                managerScope.launch {
                    _onLocationChangeSubject.emit(location)
                }
            }
        }

        override fun onLocationAvailability(availability: LocationAvailability) {
        }
    }

    /**
     * Lint cannot see the hasRequiredPermissions check made inside the result lambda.
     */
    @SuppressLint("MissingPermission")
    override fun startLocation() {
        val permissions = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        // Updates start only when the result carries this manager's request code and a grant. A
        // denial or another code ends the flow silently.
        androidPermissionsService.requestPermissions(
            requestCode = PERMISSIONS_REQUEST_CODE_LOCATION,
            permissions = permissions,
            onRequestResult = { requestCode, permissionGranted ->
                if (requestCode == PERMISSIONS_REQUEST_CODE_LOCATION && permissionGranted) {
                    // Разрешения получены, запускаем обновления локации
                    val request = LocationRequest.Builder(
                        Priority.PRIORITY_HIGH_ACCURACY,
                        UPDATE_INTERVAL_IN_MILLISECONDS
                    )
                        .setWaitForAccurateLocation(false)
                        .setMinUpdateIntervalMillis(UPDATE_INTERVAL_FASTEST_IN_MILLISECONDS)
                        .build()

                    val builder = LocationSettingsRequest.Builder().addLocationRequest(request)

                    val client: SettingsClient = LocationServices.getSettingsClient(context)
                    // The returned settings task is not observed, so updates are requested
                    // whatever the device settings turn out to be.
                    client.checkLocationSettings(builder.build())

                    // Updates arrive on the looper of the thread running the result lambda. On a
                    // thread without a looper, myLooper is null and nothing is requested.
                    Looper.myLooper()?.let { looper ->
                        // Дополнительная проверка разрешений перед вызовом requestLocationUpdates
                        if (hasRequiredPermissions()) {
                            fusedLocationClient.requestLocationUpdates(
                                request,
                                locationCallback,
                                looper
                            )
                        }
                    }
                }
            }
        )
    }

    override fun endLocation() {
        // Stops only the updates tied to this callback; currentLocation keeps the last value.
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    /**
     * True when either fine or coarse access is granted, so coarse alone is enough.
     */
    private fun hasRequiredPermissions(): Boolean {
        return ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    companion object {
        private const val PERMISSIONS_REQUEST_CODE_LOCATION = 9999
        private const val UPDATE_INTERVAL_IN_MILLISECONDS = 5000L
        private const val UPDATE_INTERVAL_FASTEST_IN_MILLISECONDS = 1000L
    }
}
