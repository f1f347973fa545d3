package ru.velnevan.widgets.chat.widget

import android.view.View
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.chat.OutgoingMessage

/**
 * Shows, of the status views vStatusSending, ivStatusSent, ivStatusReceived and ivStatusError in
 * [view], the one of [status]; UNKNOWN shows none.
 */
internal fun showOutgoingStatus(view: View, status: OutgoingMessage.Status) {
    view.findViewById<View>(R.id.vStatusSending).goneIf(status != OutgoingMessage.Status.SENDING)
    view.findViewById<View>(R.id.ivStatusSent).goneIf(status != OutgoingMessage.Status.SENT)
    view.findViewById<View>(R.id.ivStatusReceived).goneIf(status != OutgoingMessage.Status.READ)
    view.findViewById<View>(R.id.ivStatusError).goneIf(status != OutgoingMessage.Status.FAILED)
}
