/*
 * Turns a list of consultations into calendar list rows: a medical-card header followed by that
 * card's events. Assistance statuses are dropped first. The remaining consultations are grouped by
 * card id, and each group becomes one Medcard row plus one Event row per consultation. Status
 * texts come from the translation cache, or from fixed Russian strings for laboratory orders.
 * Colours come from the palette interactor, and both interactors are injected through Koin on
 * first use.
 */
package ru.velnevan.app.ui.main.calendar

import android.graphics.Color
import java.util.Locale
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.formatTo
import ru.velnevan.utils.parseColor

class ConsultationsToPresModelMapper : KoinComponent {

    private val translationInteractor by inject<TranslationInteractor>()
    private val mobilePalettesInteractor by inject<MobilePalettesInteractor>()

    fun map(from: List<Consultation>): List<EventListItem> {
        // An empty input returns at once; the filter and grouping below would also yield an empty
        // list.
        if (from.isEmpty()) return emptyList()

        // groupBy keeps groups in the order each card id first appears and keeps consultations in
        // input order, so one card's rows stay together even when cards are interleaved. Example:
        // cards A, B, A give Medcard A, two A events, Medcard B, then one B event.
        return from.filter {
            it.status !in listOf(
                ConsultationStatus.ASSISTANCE_CLOSED,
                ConsultationStatus.ASSISTANCE_OPEN,
                ConsultationStatus.ASSISTANCE_NEW,
                ConsultationStatus.ASSISTANCE_ACTIVE)
        }.groupBy { it.emc.id }.flatMap {
            // Header data comes from the group's first consultation, and a null card name becomes
            // an empty string.
            val emc = it.value.first().emc

            listOf<EventListItem>(EventListItem.Medcard(emc.photo, emc.name ?: ""))
                .plus(it.value.map {
                    // Laboratory orders show the laboratory's working time, which may be null and
                    // becomes empty below. Other events show the specialization lowercased in the
                    // default locale with its first letter capitalized, plus the doctor's full
                    // name unless doctorFake is set. Example: THERAPIST with doctorFake gives
                    // Therapist.
                    val location = if (it.laboratory != null) {
                        it.laboratory?.workingTime
                    } else {
                        if (it.doctorFake) {
                            it.slotSpecialization.name
                                .lowercase(Locale.getDefault())
                                .replaceFirstChar { it.uppercase() }
                        } else {
                            "${it.slotSpecialization.name.lowercase(Locale.getDefault())}, ${it.doctor.fullName}"
                                .replaceFirstChar { it.uppercase() }
                        }
                    }
                    val status = it.status
                    // Laboratory labels are fixed Russian strings, and any status outside the four
                    // analyzes values gives an empty label.
                    val statusText = if (it.laboratory != null) {
                        when (status) {
                            ConsultationStatus.ANALYZES_AWAITING -> "Ожидает подтверждения"
                            ConsultationStatus.ANALYZES_PLACED -> "Оформлен"
                            ConsultationStatus.ANALYZES_FINISHED -> "Выполнен"
                            ConsultationStatus.ANALYZES_CANCELED -> "Отменен"
                            else -> ""
                        }
                    } else {
                        // For NEW the translation key depends on the consultation type; the other
                        // listed statuses each have their own key, and the rest give an empty
                        // label.
                        when (status) {
                            ConsultationStatus.NEW -> {
                                val key = when (it.type) {
                                    ConsultationType.CONSULTATION,
                                    ConsultationType.DUTY_CONSULTATION -> "calendar.event.consultation.subtitle"
                                    ConsultationType.CLINIC -> "calendar.event.clinic.subtitle"
                                    ConsultationType.LABORATORY -> "calendar.event.laboratory.subtitle"
                                    else -> ""
                                }
                                translationInteractor.findTranslationInCache(key)
                            }
                            ConsultationStatus.WAITING -> translationInteractor
                                .findTranslationInCache("calendar.event.status.waiting")
                            ConsultationStatus.CONNECTED -> translationInteractor
                                .findTranslationInCache("calendar.event.status.connected")
                            ConsultationStatus.ENDED -> translationInteractor
                                .findTranslationInCache("calendar.event.status.ended")
                            ConsultationStatus.FILLED -> translationInteractor
                                .findTranslationInCache("calendar.event.status.filled")
                            ConsultationStatus.CANCELED -> translationInteractor
                                .findTranslationInCache("calendar.event.status.canceled")
                            ConsultationStatus.COMPLETED_UNSUCCESSFULLY -> translationInteractor
                                .findTranslationInCache("calendar.event.status.completed.unsuccessfully")
                            else -> ""
                        }
                    }

                    // Times are formatted as HH:mm, and a null colour or null parse result falls
                    // back to white. active is false for canceled, unsuccessful, ended and filled
                    // events. WAITING and CONNECTED get COLOR3 as the status colour, and every
                    // other status gets POLLAR6.
                    EventListItem.Event(
                        id = it.id,
                        type = when (it.type) {
                            // Duty consultations count as ordinary consultations. CalendarScreen
                            // uses this type to pick the analytics label and the screen to open.
                            ConsultationType.CONSULTATION, ConsultationType.DUTY_CONSULTATION -> EventListItem.Event.Type.CONSULTATION
                            ConsultationType.CLINIC -> EventListItem.Event.Type.CLINIC
                            ConsultationType.LABORATORY -> EventListItem.Event.Type.LABORATORY
                            else -> EventListItem.Event.Type.UNKNOWN
                        },
                        timeFrom = it.slotTimeFrom.formatTo("HH:mm"),
                        timeTo = it.slotTimeTo.formatTo("HH:mm"),
                        color = it.color?.parseColor() ?: Color.WHITE,
                        location = location ?: "",
                        statusText = statusText,
                        active = !(it.status in listOf(
                            ConsultationStatus.CANCELED,
                            ConsultationStatus.COMPLETED_UNSUCCESSFULLY,
                            ConsultationStatus.ENDED,
                            ConsultationStatus.FILLED)),
                        statusColor = (when (it.status) {
                            in listOf(
                                ConsultationStatus.WAITING,
                                ConsultationStatus.CONNECTED
                            ) -> mobilePalettesInteractor.findColor(ColorCodes.COLOR3)
                            else -> mobilePalettesInteractor.findColor(ColorCodes.POLLAR6)
                        }),
                        status = status
                    )
                })
        }
    }
}
