package ru.velnevan.app.ui.labaratory.lab_map

/**
 * A laboratory as a map marker; price is shown on the marker.
 */
class LabPresModel(
    val id: Long,
    val latitude: Double,
    val longitude: Double,
    val name: String?,
    val price: String?
)
