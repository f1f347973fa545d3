package ru.velnevan.domain.services.webrtc.models

/**
 * A message of the call's signalling socket. The socket wraps each one as {"msg": "<json>"}; the
 * json is read by its type ("offer", "answer", "candidate", "bye"). A failure comes as a text with
 * an "error" field instead.
 */
sealed class IncomingCommand {

    class IncomingCommandTemplate(val type: String? = null)

    class AnswerIncomingCommand(val type: String? = null, val sdp: String? = null) : IncomingCommand()

    class OfferIncomingCommand(val type: String? = null, val sdp: String? = null) : IncomingCommand()

    /**
     * label is the m-line index of the candidate, id its media id.
     */
    class CandidateIncomingCommand(
        val type: String? = null,
        val label: Int = 0,
        val id: String? = null,
        val candidate: String? = null
    ) : IncomingCommand()

    class ByeIncomingCommand(val type: String? = null) : IncomingCommand()

    class ErrorCommand(val error: String? = null) : IncomingCommand()
}
