package ru.velnevan.widgets.base

/**
 * Marker for the pres model a [Widget] binds. Nothing is read through it: each widget casts it.
 */
interface ItemData
