package ru.velnevan.data.api.network.models

/**
 * The video room of a consultation: signalling socket url, the bye url and ICE servers.
 */
data class RoomInfo(
    val roomId: String? = null,
    val clientId: String? = null,
    val wssUrl: String? = null,
    val byeUrl: String? = null,
    val isInitiator: Boolean = false,
    val iceServers: List<IceServer>? = null
) {
    data class IceServer(
        val urls: List<String>? = null,
        val username: String? = null,
        val credential: String? = null
    )
}
