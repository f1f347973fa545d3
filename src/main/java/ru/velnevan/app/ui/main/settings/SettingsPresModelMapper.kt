/*
 * Builds the rows and titled blocks of a settings screen from profile data, device state and
 * translated labels. Block methods wrap already-built widget items in a SettingData whose title
 * comes from translationInteractor's cache. The map and mapX methods build single SettingPresModel
 * rows. Some rows read live state when called: location detection checks the GPS provider and
 * location permissions, the notifications row asks NotificationManagerCompat, and the host row
 * asks hostsManager. Phone numbers are reformatted only when they have exactly 11 characters.
 */
package ru.velnevan.app.ui.main.settings

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.data.api.network.models.Newsletter
import ru.velnevan.data.api.network.models.Partner
import ru.velnevan.data.api.network.models.Profile
import ru.velnevan.data.api.network.models.ProfileProduct
import ru.velnevan.data.api.network.models.Timezone
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.settings.SettingData
import ru.velnevan.widgets.settings.SettingPresModel

class SettingsPresModelMapper(private val context: Context,
                              private val translationInteractor: TranslationInteractor,
                              private val hostsManager: HostsManager) {

    /**
     * Each block method passes items through unchanged and only attaches a title looked up by its
     * fixed translation key.
     */
    fun mapProfile(items: List<WidgetItem>): SettingData {
        return SettingData(title = translationInteractor.findTranslationInCache("settings.block.profile.title"), items = items)
    }

    fun mapLocation(items: List<WidgetItem>): SettingData {
        return SettingData(title = translationInteractor.findTranslationInCache("settings.block.location.title"), items = items)
    }

    fun mapClinic(items: List<WidgetItem>): SettingData {
        return SettingData(title = translationInteractor.findTranslationInCache("settings.block.clinic.title"), items = items)
    }

    fun mapService(items: List<WidgetItem>): SettingData {
        return SettingData(title = translationInteractor.findTranslationInCache("settings.block.service.title"), items = items)
    }

    fun mapPayment(items: List<WidgetItem>): SettingData {
        return SettingData(title = translationInteractor.findTranslationInCache("settings.block.payment.title"), items = items)
    }

    fun mapFeedback(items: List<WidgetItem>): SettingData {
        return SettingData(title = translationInteractor.findTranslationInCache("settings.block.feedback.title"), items = items)
    }

    fun mapOther(items: List<WidgetItem>): SettingData {
        return SettingData(title = translationInteractor.findTranslationInCache("settings.block.other.title"), items = items)
    }

    /**
     * Yields exactly two rows, phone then email. A null phone or email becomes an empty title, and
     * only the email row is flagged as last.
     */
    fun map(from: Profile): List<SettingPresModel> = mutableListOf<SettingPresModel>().apply {
        // The length check matches the 11 characters formatPhone consumes (1+3+3+2+2), so nextChar
        // never runs past the end; a phone of any other length is shown as stored.
        add(SettingPresModel(
                title = from.phone?.takeIf { it.length == 11 }?.let { formatPhone(it) } ?: (from.phone
                        ?: "")))
        add(SettingPresModel(title = from.email ?: "", isLast = true))
    }

    // Formats an 11-digit number as +X (XXX) XXX-XX-XX
    private fun formatPhone(phone: String) = phone.iterator().run {
        "+${formatPhoneNext(this, 1)} (${formatPhoneNext(this, 3)}) ${formatPhoneNext(this, 3)}-${formatPhoneNext(this, 2)}-${formatPhoneNext(this, 2)}"
    }

    /**
     * All calls share one iterator, and the string template is evaluated left to right, so each
     * call takes the next count characters: "12345678901" gives "+1 (234) 567-89-01". Non-digit
     * characters are copied as they are.
     */
    private fun formatPhoneNext(iterator: CharIterator, count: Int) = StringBuilder().run {
        repeat(count) {
            append(iterator.nextChar())
        }
        this
    }.toString()

    fun map(from: Timezone): SettingPresModel = SettingPresModel(
            title = from.name,
            isLast = true)

    fun map(from: Partner): SettingPresModel = SettingPresModel(
            title = from.name,
            isLast = true)

    fun map(from: Newsletter): SettingPresModel = SettingPresModel(
            title = translationInteractor.findTranslationInCache("settings.block.other.newsletter.title"),
            switch = from.isEnable)

    /**
     * Only the final product is flagged isLast, since index equals size - 1 just once. An empty
     * list yields no rows, and a null name becomes an empty title.
     */
    fun map(from: List<ProfileProduct>): List<SettingPresModel> = from.mapIndexed { index, profileProduct ->
        SettingPresModel(
                id = profileProduct.id,
                orderId = profileProduct.orderId,
                title = profileProduct.name ?: "",
                isLast = index == from.size - 1)
    }

    /**
     * The switch shows the state read at call time, so the row must be rebuilt to reflect later
     * changes to GPS or permissions.
     */
    fun mapDetect(): SettingPresModel = SettingPresModel(
            title = translationInteractor.findTranslationInCache("settings.block.location.detect.title"),
            switch = isLocationServicesAvailable(context))

    fun mapPaymentCard(): SettingPresModel = SettingPresModel(
            title = translationInteractor.findTranslationInCache("settings.block.payment.card.title"),
            isLast = true)

    fun mapFeedbackContact(): SettingPresModel = SettingPresModel(
            title = translationInteractor.findTranslationInCache("settings.block.feedback.contact.title"),
            isLast = true)

    /**
     * The switch reflects whether the system currently allows this app's notifications, read each
     * time the row is built.
     */
    fun mapOtherNotifications(): SettingPresModel = SettingPresModel(
            title = translationInteractor.findTranslationInCache("settings.block.other.notifications.title"),
            switch = NotificationManagerCompat.from(context).areNotificationsEnabled())

    fun mapOtherFaq(): SettingPresModel = SettingPresModel(
            title = translationInteractor.findTranslationInCache("settings.block.other.faq.title"))

    fun mapOtherDocument(): SettingPresModel = SettingPresModel(
            title = translationInteractor.findTranslationInCache("settings.block.other.documentation.title"),
            isLast = true)

    /**
     * The title is the host string that hostsManager reports as current, not a translation.
     */
    fun mapOtherHost(): SettingPresModel = SettingPresModel(
            title = hostsManager.getCurrentHost(),
            isLast = true)

    fun mapVersion(): SettingPresModel = SettingPresModel(
            title = "${translationInteractor.findTranslationInCache("settings.version")} 3.0.4")

    /**
     * Returns true only when the GPS provider is enabled and at least one of the coarse or fine
     * location permissions is granted; network-based location alone does not count.
     */
    private fun isLocationServicesAvailable(context: Context): Boolean {
        val isGpsAvailable = (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isCoarseLocationAvailable = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val isFineLocationAvailable = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        return isGpsAvailable && (isCoarseLocationAvailable || isFineLocationAvailable)
    }
}
