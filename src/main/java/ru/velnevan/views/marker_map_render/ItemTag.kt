package ru.velnevan.views.marker_map_render

/**
 * Tag of a map marker drawn for a PresModelItem; it tells a click which item was hit.
 */
data class ItemTag(val itemId: Long)
