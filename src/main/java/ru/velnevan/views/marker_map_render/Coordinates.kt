package ru.velnevan.views.marker_map_render

data class Coordinates(val lat: Double, val long: Double)
