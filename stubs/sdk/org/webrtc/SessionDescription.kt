// Stand-in for WebRTC's session description, ICE candidate and media constraints (org.webrtc, the
// Android WebRTC SDK), which no registry serves: plain values passed between the app's signalling
// and the PeerConnection stand-in.
package org.webrtc

class SessionDescription(@JvmField val type: Type, @JvmField val description: String) {

    enum class Type {
        OFFER, ANSWER;

        fun canonicalForm(): String = name.lowercase()

        companion object {
            @JvmStatic
            fun fromCanonicalForm(canonical: String): Type = valueOf(canonical.uppercase())
        }
    }
}

class IceCandidate(@JvmField val sdpMid: String?, @JvmField val sdpMLineIndex: Int, @JvmField val sdp: String) {
    override fun toString(): String = "$sdpMid:$sdpMLineIndex:$sdp"
}

class MediaConstraints {
    class KeyValuePair(val key: String, val value: String)

    @JvmField
    val mandatory: MutableList<KeyValuePair> = ArrayList()

    @JvmField
    val optional: MutableList<KeyValuePair> = ArrayList()
}
