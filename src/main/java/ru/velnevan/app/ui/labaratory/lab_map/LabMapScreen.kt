/*
 * Shows laboratories as clustered markers on a Google map and opens a details popup when one is
 * tapped. initView wires the buttons and observers and requests the map asynchronously. Until the
 * map callback creates the ClusterManager, lab lists from the view model are parked in pendingLabs
 * and replayed once the manager exists. The view model moves the camera through goToLocation and
 * reports fixes through updateCurrentLocation, which turns on the my-location layer when a
 * location permission is held.
 */
package ru.velnevan.app.ui.labaratory.lab_map

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterManager
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.labaratory.LaboratoryScreen
import ru.velnevan.app.ui.labaratory.details.LaboratoryDetailsPopup
import ru.velnevan.app.ui.labaratory.markers.LabMarker
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.logD
import ru.velnevan.utils.ui.createBitmap
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.marker_map_render.Coordinates
import ru.velnevan.views.marker_map_render.ItemTag
import ru.velnevan.views.marker_map_render.PresModelItem
import ru.velnevan.views.marker_map_render.ResourcesRenderer

class LabMapScreen : MvvmScreen<LabMapViewModel>(R.layout.s_lab_map) {

    companion object {
        private const val ARG_TELECHECKUP_STEP_ID = "ARG_TELECHECKUP_STEP_ID"
        /**
         * Zoom used by goToLocation for every camera move the view model requests.
         */
        private const val START_ZOOM_LEVEL = 14F

        fun newInstance(
            telecheckupStepId: Long
        ) = LabMapScreen()
            .apply {
                // Builds a bundle only when no arguments are set yet, storing the step id under
                // ARG_TELECHECKUP_STEP_ID for the lazy telecheckupStepId to read back.
                arguments = arguments
                    ?: Bundle().also { args -> args.putLong(ARG_TELECHECKUP_STEP_ID, telecheckupStepId) }
            }

    }

    private val telecheckupStepId: Long? by lazy {
        arguments?.getLong(ARG_TELECHECKUP_STEP_ID)
    }

    private val screenViewModel by viewModel<LabMapViewModel> {
        // The step id reaches the view model's Koin definition as a parameter.
        parametersOf(telecheckupStepId)
    }

    override val viewModel: LabMapViewModel
        get() = screenViewModel

    private var bCurrentLocation: AppCompatImageView? = null
    private var bZoomIn: AppCompatImageView? = null
    private var bZoomOut: AppCompatImageView? = null
    private var pbLoader: LoaderDrView? = null

    private var map: GoogleMap? = null
    /**
     * Assigned only inside the getMapAsync callback, so showContent checks isInitialized before
     * touching it.
     */
    private lateinit var markerClusterManager: ClusterManager<PresModelItem>
    /**
     * Holds the latest list that arrived before the map was ready; a later early list replaces it
     * rather than merging.
     */
    private var pendingLabs: List<LabPresModel>? = null

    override fun initView(view: View) {
        bZoomIn = view.findViewById(R.id.bZoomIn)
        bZoomOut = view.findViewById(R.id.bZoomOut)
        bCurrentLocation = view.findViewById(R.id.bCurrentLocation)
        pbLoader = view.findViewById(R.id.pbLoader)

        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { googleMap ->
            googleMap.uiSettings.isMyLocationButtonEnabled = false
            // Re-clustering on every camera idle regroups markers after zoom or pan.
            googleMap.setOnCameraIdleListener {
                markerClusterManager.cluster()
            }

            map = googleMap

            markerClusterManager = ClusterManager(context, map)
            map?.let { googleMap ->
                markerClusterManager.renderer = context?.let { ctx ->
                    ResourcesRenderer(
                        ctx,
                        googleMap,
                        markerClusterManager
                    )
                }
            }

            // Cleared before replaying so the same list is not shown twice.
            pendingLabs?.let { labs ->
                pendingLabs = null
                showContent(labs)
            }

            // A goToLocation value observed before this point found map null and moved nothing, so
            // the camera is requested again now that the map exists.
            viewModel.goToCurrentLocation()
        }

        bCurrentLocation?.setOnClickListener {
            screenViewModel.goToCurrentLocation()
        }

        bZoomIn?.setOnClickListener {
            map?.animateCamera(CameraUpdateFactory.zoomIn())
        }

        bZoomOut?.setOnClickListener {
            map?.animateCamera(CameraUpdateFactory.zoomOut())
        }

        // Loading shows the loader; Content draws markers and hides it.
        observe(screenViewModel.screenState) { screenState ->
            when (screenState) {
                is ScreenState.Loading -> showLoader(true)
                is ScreenState.Content -> showContent(screenState.items)
            }
        }

        observe(screenViewModel.screenEvent) { screenEvent ->
            when (screenEvent) {
                is ScreenEvent.Location -> goToMarkersLocation()
            }
        }

        observe(screenViewModel.goToLocation, ::goToLocation)
        observe(screenViewModel.updateCurrentLocation, ::updateCurrentLocation)
    }

    private fun goToMarkersLocation() {
        screenViewModel.goToCurrentLocation()
    }

    private fun goToLocation(coordinates: Coordinates) {
        // Jumps without animation to the given point at START_ZOOM_LEVEL.
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(coordinates.lat, coordinates.long), START_ZOOM_LEVEL))
    }

    private fun showContent(labs: List<LabPresModel>) {
        // The map callback has not run yet, so the list waits in pendingLabs.
        if (!::markerClusterManager.isInitialized) {
            pendingLabs = labs
            return
        }
        addMarkersToMap(labs)

        // Re-set on each content update, replacing the earlier listener; returning true consumes
        // the click so the map's default marker handling does not run, and false leaves
        // non-ItemTag markers to it.
        map?.setOnMarkerClickListener { marker ->
            when (val data = marker.tag) {
                is ItemTag -> {
                    showLaboratoryInfo(data.itemId)
                    true
                }
                else -> false
            }
        }

        showLoader(false)
    }

    private fun showLoader(value: Boolean) {
        // pbLoader goes into the second list to show it and into the first to hide it.
        goneAndShowAnimation(
            if (value) emptyList() else listOf(pbLoader),
            if (value) listOf(pbLoader) else emptyList()
        )
    }

    private fun showLaboratoryInfo(labId: Long) {
        // No popup is opened when the step id is null.
        telecheckupStepId?.let {
            val popup = LaboratoryDetailsPopup.newInstance(it, labId)
            popup.setOnLaboratorySelected {
                // Once a laboratory is chosen, closeUntil runs for the popup first and then for
                // LaboratoryScreen.
                screensManager.closeUntil(LaboratoryDetailsPopup::class.java, true)
                screensManager.closeUntil(LaboratoryScreen::class.java, true)
            }
            screensManager.showScreen(popup)
        }
    }

    private fun addMarkersToMap(laboratories: List<LabPresModel>) {
        if (laboratories.isNotEmpty()) {
            laboratories.forEach {
                // Each lab becomes a PresModelItem carrying its id, a bitmap drawn from LabMarker
                // and its coordinates.
                val labMarker = LabMarker(requireContext(), it)
                val bitmap = labMarker.createBitmap()
                markerClusterManager.addItem(PresModelItem(it.id, bitmap, Coordinates(it.latitude, it.longitude)))
            }
        }
        // Runs even for an empty list so the renderer redraws.
        markerClusterManager.cluster()
    }

    private fun updateCurrentLocation(location: Location) {
        // The location itself is only logged; its arrival turns on the location layer and shows
        // the current-location button.
        enableCurrentLocation()
        logD("$location")
        bCurrentLocation?.visible()
    }

    private fun enableCurrentLocation() {
        // Either fine or coarse permission is enough; without one isMyLocationEnabled is never
        // set, since the map throws a SecurityException when it is enabled without permission.
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            map?.isMyLocationEnabled = true
            // The map's own button stays off because bCurrentLocation provides the same action.
            map?.uiSettings?.isMyLocationButtonEnabled = false
        }
    }

}
