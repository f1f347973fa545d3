/*
 * Sends analytics events and user profiles to AppMetrica through the static YandexMetrica API,
 * which the init block activates with a key read from string resources. postEvent reports either a
 * bare event name or the name with a one-entry map. postProfile maps an AnalyticProfile onto
 * AppMetrica profile attributes.
 */
package ru.velnevan.analytics

import android.app.Application
import android.content.Context
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.GenderAttribute
import com.yandex.metrica.profile.UserProfile

class AppMetricaYandex(context: Context) : AnalyticalSubservice() {

    private val apiKey = context.resources.getString(R.string.releaseApp)

    init {
        val yandexApi = YandexMetricaConfig.newConfigBuilder(apiKey).withLogs().build()
        YandexMetrica.activate(context, yandexApi)
        // The context is cast to Application, so passing an Activity or another non-Application
        // context throws ClassCastException here.
        YandexMetrica.enableActivityAutoTracking(context as Application)
    }

    override fun postEvent(eventName: String, eventKey: String?, eventContent: String?, lostType: LostType?) {
        val eventData = mapOf(eventKey to eventContent)
        try {
            // When only the content is set, a map such as {null: "x"} is still sent; only when
            // both are null is the bare name reported.
            if (eventKey != null || eventContent != null)
                YandexMetrica.reportEvent(eventName, eventData)
            else
                YandexMetrica.reportEvent(eventName)

        } catch (ex: Throwable) {
            // Failures are printed instead of thrown, so an analytics error never reaches the
            // caller.
            ex.printStackTrace()
        }
    }

    override fun postProfile(profile: AnalyticProfile) {
        // Gender code 1 becomes male, 2 becomes female, and null or any other code becomes other.
        val gender =
            when (profile.gender) {
                1L -> GenderAttribute.Gender.MALE
                2L -> GenderAttribute.Gender.FEMALE
                else -> {
                    GenderAttribute.Gender.OTHER
                }
            }

        val userProfile =
            UserProfile.newBuilder()
                .apply(Attribute.name().withValue(profile.fullName.orEmpty()))
                .apply(Attribute.gender().withValue(gender))
                .apply(Attribute.birthDate().withAge(profile.age ?: 0))
                .apply(Attribute.customString("Телефон").withValue(profile.phone.orEmpty()))
                .apply(Attribute.customString("Почта").withValue(profile.email.orEmpty()))
                .apply(Attribute.customString("ИдПартнера").withValue(profile.partnerId.orEmpty()))
                .build()

        YandexMetrica.setUserProfileID(profile.id)
        YandexMetrica.reportUserProfile(userProfile)
    }

    override fun acceptEvent(): Boolean {
        return true
    }
}
