/*
 * Maps a network Consultation into a ConsultationPresModel for display. The date formatter is
 * injected lazily through Koin, so it is resolved on the first map call.
 */
package ru.velnevan.app.ui.main.medcard

import android.graphics.Color
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.widgets.consultation.ConsultationPresModel

class ConsultationToPresModelMapper : KoinComponent {

    private val dateTimeFormatter: DateTimeFormatterManager by inject()

    /**
     * The title joins the specialization name and the doctor's full name with ", ". A null color
     * becomes -1, but an unparseable color string makes Color.parseColor throw
     * IllegalArgumentException. isLast defaults to false.
     */
    fun map(from: Consultation, isLast: Boolean = false) = ConsultationPresModel(
        from.id,
        from.slotSpecialization.name + ", " + from.doctor.fullName,
        dateTimeFormatter.toHumanReadableFormat(from.slotDate),
        (from.color?.let { Color.parseColor(it) }) ?: -1,
        isLast
    )
}
