/*
 * Contract for starting and stopping an incoming call by order id, reading its
 * ConsultationDetails, and a SharedFlow of Unit signals.
 */
package ru.velnevan.app.android.services

import kotlinx.coroutines.flow.SharedFlow
import ru.velnevan.data.api.network.models.ConsultationDetails

interface IncomingCallService {
    val rejectDoctorSharedFlow: SharedFlow<Unit>

    fun starIncoming(orderId: Long)
    fun stopIncoming()
    fun getConsultationCall(): ConsultationDetails
}
