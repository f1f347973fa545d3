/*
 * Turns a cancellation reason from the server into its list row. The caller decides whether the
 * row takes the user's own words.
 */
package ru.velnevan.app.ui.cancellation_reasons

import ru.velnevan.data.api.network.models.AppointmentCancellationReason
import ru.velnevan.widgets.cancellation_reasons.ReasonPresModel

class ReasonsToPresModelMapper {

    fun map(item: AppointmentCancellationReason, isManuallyReason: Boolean) = ReasonPresModel(
        id = item.id,
        title = item.text,
        isManual = isManuallyReason
    )
}
