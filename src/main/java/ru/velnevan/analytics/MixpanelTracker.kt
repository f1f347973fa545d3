/*
 * Reports user profiles and events to Mixpanel through one MixpanelAPI instance, built from a key
 * read from string resources. On construction it identifies the current distinct id and copies the
 * super properties into the people profile. postProfile then identifies by the profile's id before
 * setting fields, and both post methods flush right away. acceptEvent returns true in every case.
 */
package ru.velnevan.analytics

import android.content.Context
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject

class MixpanelTracker(context: Context) : AnalyticalSubservice() {

    private val apiKey: String = context.resources.getString(R.string.releaseMix)
    private val tracker = MixpanelAPI.getInstance(context, apiKey, true)

    init {
        tracker.identify(tracker.distinctId)
        tracker.people.set(tracker.superProperties)
    }

    override fun postProfile(profile: AnalyticProfile) {

        // Gender codes map 1 to "Male" and 2 to "Female"; anything else, including 0, becomes
        // "Other".
        val genderCode = when (profile.gender) {
            1L -> "Male"
            2L -> "Female"
            else -> "Other"
        }

        // Identify must come before the people.set calls so that the properties attach to
        // profile.id and not to the earlier distinct id.
        tracker.identify(profile.id)

        tracker.people.set("UserId", profile.id)
        tracker.people.set("\$email", profile.email)
        tracker.people.set("\$name", profile.fullName)
        tracker.people.set("Phone", profile.phone)
        tracker.people.set("Age", profile.age)
        tracker.people.set("Gender", genderCode)
        tracker.people.set("PartnerId", profile.partnerId)

        tracker.flush()
    }


    override fun postEvent(
        eventName: String,
        eventKey: String?,
        eventContent: String?,
        lostType: LostType?,
    ) {
        try {
            val props = JSONObject()
            // The property is added only when both key and content are non-null; otherwise the
            // event is tracked with an empty JSONObject.
            if (eventKey != null && eventContent != null) {
                props.put(eventKey, eventContent)
            }

            tracker.track(eventName, props)
            tracker.flush()

        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    override fun acceptEvent(): Boolean {
        return true
    }
}
