/*
 * Envelope whose data is the list of appointment cancellation reasons.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AppointmentCancellationReason

class GetAppointmentCancellationReasonsBody : BaseResponse<List<AppointmentCancellationReason>>()
