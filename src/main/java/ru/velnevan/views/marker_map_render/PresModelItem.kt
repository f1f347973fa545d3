package ru.velnevan.views.marker_map_render

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

/**
 * Map item drawn with its own ready-made bitmap.
 */
class PresModelItem(
    val id: Long,
    val bitmap: Bitmap,
    private val coordinates: Coordinates
) : ClusterItem {

    override fun getPosition(): LatLng = LatLng(coordinates.lat, coordinates.long)

    override fun getTitle(): String? = null

    override fun getSnippet(): String? = null

    override fun getZIndex(): Float? = null
}
