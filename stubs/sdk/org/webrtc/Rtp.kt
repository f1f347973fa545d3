// Stand-in for WebRTC's RTP senders, receivers and transceivers (org.webrtc, the Android WebRTC
// SDK), which no registry serves: what PeerConnection.addTrack makes, holding the local track, the
// remote track and the encoding parameters.
package org.webrtc

class RtpSender(private val track: MediaStreamTrack?, val streamIds: List<String>) {

    private var current = RtpParameters(listOf(RtpParameters.Encoding()))

    /** A copy: changes take effect only through setParameters. */
    val parameters: RtpParameters
        get() = RtpParameters(current.encodings.map { RtpParameters.Encoding().apply { maxBitrateBps = it.maxBitrateBps } })

    fun setParameters(parameters: RtpParameters): Boolean {
        current = parameters
        return true
    }

    fun track(): MediaStreamTrack? = track
}

class RtpReceiver(private val track: MediaStreamTrack?) {
    fun track(): MediaStreamTrack? = track
}

class RtpTransceiver(val sender: RtpSender, val receiver: RtpReceiver)

class RtpParameters(@JvmField val encodings: List<Encoding>) {
    class Encoding {
        @JvmField
        var maxBitrateBps: Int? = null
    }
}
