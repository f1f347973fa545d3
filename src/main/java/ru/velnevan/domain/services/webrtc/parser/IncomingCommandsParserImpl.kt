/*
 * Turns an incoming signalling message into a typed IncomingCommand. The outer JSON object's "msg"
 * field holds a nested JSON string. That string is decoded once into the template, only to read
 * its type, and then decoded again into the concrete class for that type. If anything in that path
 * throws, a fallback treats the whole raw message as an ErrorCommand when its text contains
 * "error". Every other failure is logged and yields null.
 */
package ru.velnevan.domain.services.webrtc.parser

import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.domain.services.webrtc.models.IncomingCommand
import ru.velnevan.domain.services.webrtc.models.IncomingCommand.AnswerIncomingCommand
import ru.velnevan.domain.services.webrtc.models.IncomingCommand.ByeIncomingCommand
import ru.velnevan.domain.services.webrtc.models.IncomingCommand.CandidateIncomingCommand
import ru.velnevan.domain.services.webrtc.models.IncomingCommand.ErrorCommand
import ru.velnevan.domain.services.webrtc.models.IncomingCommand.IncomingCommandTemplate
import ru.velnevan.domain.services.webrtc.models.IncomingCommand.OfferIncomingCommand
import ru.velnevan.utils.logE

class IncomingCommandsParserImpl : IncomingCommandsParser, KoinComponent {

    private val gson: Gson by inject()

    override fun parse(message: String): IncomingCommand? {
        return try {
            val jsonObject = JSONObject(message)
            // getString throws if "msg" is missing, so such a message goes to the catch fallback
            // instead of reaching the type switch.
            val incomingMessageText = jsonObject.getString("msg")

            val incomingCommandTemplate = gson.fromJson(
                incomingMessageText,
                IncomingCommandTemplate::class.java
            )

            // Matching is exact and case-sensitive, so a type of "Offer" lands in else and returns
            // null.
            when (incomingCommandTemplate.type) {
                "answer" -> gson.fromJson(
                    incomingMessageText,
                    AnswerIncomingCommand::class.java
                )
                "bye" -> gson.fromJson(incomingMessageText, ByeIncomingCommand::class.java)
                "offer" -> gson.fromJson(incomingMessageText, OfferIncomingCommand::class.java)
                "candidate" -> gson.fromJson(
                    incomingMessageText,
                    CandidateIncomingCommand::class.java
                )
                else -> {
                    logE(LOG_TAG, "Unknown message type: ${incomingCommandTemplate.type}\n$message")
                    null
                }
            }
        } catch (e: Exception) {
            // Reached for any exception above: text that is not JSON, a missing "msg", or a Gson
            // failure in either decode.
            try {
                val element = JsonPrimitive(message)
                // The primitive's string is the raw message itself, so this is a plain substring
                // test over the whole message, keys included.
                if (element.asString.contains("error")) {
                    // If this decode throws too, the inner catch logs it and null is returned.
                    return gson.fromJson(message, ErrorCommand::class.java)
                } else {
                    logE(LOG_TAG, "Parse error: $e\n$message")
                }
            } catch (e: Exception) {
                logE(LOG_TAG, "Parse error: $e\n$message")
            }
            null
        }
    }

    companion object {
        private const val LOG_TAG = "IncomingCommandsParser"
    }

}
