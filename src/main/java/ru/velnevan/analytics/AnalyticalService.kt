package ru.velnevan.analytics

/**
 * The one entry point for analytics. Until init runs, events and profiles go nowhere.
 */
object AnalyticalService {

    private var subservices: List<AnalyticalSubservice> = emptyList()

    fun init(vararg subservices: AnalyticalSubservice) {
        this.subservices = subservices.toList()
    }

    fun trackEvent(event: String, key: String? = null, value: String? = null) {
        subservices.filter { it.acceptEvent() }.forEach { it.postEvent(event, key, value, null) }
    }

    fun trackProfile(profile: AnalyticProfile) {
        subservices.forEach { it.postProfile(profile) }
    }
}
