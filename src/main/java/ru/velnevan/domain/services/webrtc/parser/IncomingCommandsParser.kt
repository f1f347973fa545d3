/*
 * Reads one signalling socket text as a command; WebRtcSessionManagerImpl ignores null.
 */
package ru.velnevan.domain.services.webrtc.parser

import ru.velnevan.domain.services.webrtc.models.IncomingCommand

interface IncomingCommandsParser {
    fun parse(message: String): IncomingCommand?
}
