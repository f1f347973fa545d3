package ru.velnevan.analytics

/**
 * A kind an event may be marked with for the subservices. No kind is in use yet: every event is
 * posted with null.
 */
enum class LostType
