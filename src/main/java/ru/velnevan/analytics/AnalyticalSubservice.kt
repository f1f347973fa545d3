package ru.velnevan.analytics

/**
 * One analytics backend. AnalyticalService passes events only to subservices whose acceptEvent is
 * true.
 */
abstract class AnalyticalSubservice {

    abstract fun postEvent(eventName: String, eventKey: String?, eventContent: String?, lostType: LostType?)

    abstract fun postProfile(profile: AnalyticProfile)

    abstract fun acceptEvent(): Boolean
}
