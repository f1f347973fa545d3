/*
 * Turns a CreateOrder response into OrderResults for display. It passes the document id, order id,
 * doctor and clinic coordinates through, and builds a time line and a place line from the slot and
 * the clinic.
 */
package ru.velnevan.app.ui.confirm_create_order

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.data.api.network.models.CreateOrder
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.formatTo

/**
 * Маппинг результата создания заказа
 */
class OrderResultsToPresModelMapper : KoinComponent {

    private val translationInteractor: TranslationInteractor by inject()
    private val dateTimeFormatter: DateTimeFormatterManager by inject()

    fun toMap(from: CreateOrder): OrderResults {
        with(from) {
            // The time line is the cached appointment.start translation, a line break, the
            // lowercased human-readable slot date, " в " and the slot start as HH:mm, e.g.
            // "…\n<date> в 14:30". The place line is "name, address", or empty when there is no
            // clinic.
            return OrderResults(
                documentPublicId,
                orderId,
                "${translationInteractor.findTranslationInCache("appointment.start")}\n${
                    slot?.slotDate?.let { dateTimeFormatter.toHumanReadableFormat(it).lowercase() }
                } в ${slot?.slotTimeFrom?.formatTo("HH:mm")}",
                doctor,
                if (clinic == null) "" else "${clinic?.name}, ${clinic?.address}",
                clinic?.latitude,
                clinic?.longitude,
            )
        }
    }
}
