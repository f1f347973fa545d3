/*
 * Builds the display model for the clinic filter screen from the available filter ranges and the
 * user's current settings, either of which may be null. Each filter gets a default string, used as
 * the hint, and a chosen string that is empty when nothing is selected. Dates and times are
 * formatted through DateTimeFormatterManager and formatTo("HH:mm"), and fixed texts come from the
 * TranslationInteractor cache. Both helpers are injected through Koin, so Koin must be started
 * before map is called.
 */
package ru.velnevan.app.ui.clinic_filter

import org.joda.time.LocalDate
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.ClinicFilterRanges
import ru.velnevan.data.api.network.models.ClinicFilterSettings
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.formatTo

class ClinicFilterToPresModelMapper : KoinComponent {
    private val dateTimeFormatter: DateTimeFormatterManager by inject()
    private val translationInteractor: TranslationInteractor by inject()

    fun map(filterRanges: ClinicFilterRanges?, filterSettings: ClinicFilterSettings?): ClinicFilterPresModel {

        val isNearest = filterSettings?.isNearest ?: false

        // Both ends must be set. For example, minPrice 500, maxPrice 2000 and priceSymbol "₽" give
        // "500 ₽ - 2000 ₽"; with a null filterRanges the symbol prints as "null".
        val price = if (filterSettings?.minPrice != null && filterSettings.maxPrice != null) {
            "${filterSettings.minPrice} ${filterRanges?.priceSymbol} - ${filterSettings.maxPrice} ${filterRanges?.priceSymbol}"
        } else {
            ""
        }
        // Built with no null checks, so a null filterRanges yields "null null - null null".
        val defaultPrice = "${filterRanges?.minPrice} ${filterRanges?.priceSymbol} - " +
            "${filterRanges?.maxPrice} ${filterRanges?.priceSymbol}"

        val date = if (filterSettings?.date == null) {
            ""
        } else {
            dateTimeFormatter.toHumanReadableDays(filterSettings.date!!)
        }
        // The date hint is always today's date, not a value taken from filterRanges.
        val defaultDate = LocalDate.now().let { dateTimeFormatter.toHumanReadableDays(it) }

        // Shown only when both start and end are set; either one alone gives an empty string.
        val time = if (filterSettings?.startTime != null && filterSettings.endTime != null) {
            "${filterSettings.startTime?.formatTo("HH:mm")} - ${filterSettings.endTime?.formatTo("HH:mm")}"
        } else {
            ""
        }
        val defaultTime = "${filterRanges?.minTime?.formatTo("HH:mm")} - ${filterRanges?.maxTime?.formatTo("HH:mm")}"

        // The single experience entry matching the selected id; none if there are zero or several matches
        val experience = run {
            var experience: ClinicFilterRanges.Experience? = null
            var first = false
            filterRanges?.experienceList?.forEach {
                // A null filterSettings skips every element, so experience stays null and the
                // label comes out empty.
                if (filterSettings == null) return@forEach
                if (it.id == filterSettings.experience) {
                    if (first) {
                        return@run null
                    } else {
                        first = true
                        experience = it
                    }
                }
            }
            experience
        }?.value ?: ""
        val defaultExperience = translationInteractor.findTranslationInCache("select.clinic.filter.doctor.experience.default")

        val degree = if (filterSettings?.degrees != null && filterSettings.degrees.isNotEmpty()) {
            // When degrees are selected, filterRanges must be non-null or the !! throws. Selected
            // ids missing from the ranges are dropped: degrees [2, 5] against range ids 1, 2 and 3
            // give only the value of id 2. The output order follows filterRanges.degrees, not the
            // selection.
            filterRanges!!.degrees
                    .filter { filterSettings.degrees.contains(it.id) }
                    .joinToString(separator = "; ") { it.value }
        } else {
            ""
        }
        val defaultDegree = translationInteractor.findTranslationInCache("select.clinic.filter.doctor.degree.default")


        val category = if (filterSettings?.categories != null && filterSettings.categories.isNotEmpty()) {
            // Same rules as for degrees: filterRanges must be present, unknown ids are dropped,
            // and the order follows filterRanges.categories.
            filterRanges!!.categories
                    .filter { filterSettings.categories.contains(it.id) }
                    .joinToString(separator = "; ") { it.value }
        } else {
            ""
        }
        val defaultCategory = translationInteractor.findTranslationInCache("select.clinic.filter.doctor.category.default")

        return ClinicFilterPresModel(
                isNearest = isNearest,
                defaultPrice = defaultPrice,
                price = price,
                defaultAppointmentDate = defaultDate,
                appointmentDate = date,
                defaultAppointmentTime = defaultTime,
                appointmentTime = time,
                defaultExperience = defaultExperience,
                experience = experience,
                defaultCategory = defaultCategory,
                category = category,
                defaultDegree = defaultDegree,
                degree = degree
        )
    }

    /** The choice that clears a filter. */
    fun anyValue() = translationInteractor.findTranslationInCache("select.clinic.filter.any")
}
