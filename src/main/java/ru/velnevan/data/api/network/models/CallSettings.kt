package ru.velnevan.data.api.network.models

import java.io.Serializable

/**
 * How to start a call of the consultation id in chat chatId.
 */
data class CallSettings(
    val id: Long,
    val chatId: Long,
    val isCamOff: Boolean = false,
    val isMicMuted: Boolean = false,
    val isSpeakerOn: Boolean = true,
    val callFlag: CallFlag = CallFlag.CALL
) : Serializable
