package ru.velnevan.views.marker_map_render

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

/**
 * Draws each single item with its bitmap and tags its marker with an ItemTag; clusters keep the
 * library's default look.
 */
class ResourcesRenderer(
    context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<PresModelItem>
) : DefaultClusterRenderer<PresModelItem>(context, map, clusterManager) {

    override fun onBeforeClusterItemRendered(item: PresModelItem, markerOptions: MarkerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.bitmap))
    }

    override fun onClusterItemRendered(clusterItem: PresModelItem, marker: Marker) {
        marker.tag = ItemTag(clusterItem.id)
    }
}
