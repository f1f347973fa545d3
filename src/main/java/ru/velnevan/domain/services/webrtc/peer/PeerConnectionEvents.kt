/*
 * Implemented by WebRtcSessionManagerImpl, which sends the local description and candidates over
 * the socket and turns ICE state and errors into call states.
 */
package ru.velnevan.domain.services.webrtc.peer

import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

/**
 * What PeerConnectionClient reports to the signalling side.
 */
interface PeerConnectionEvents {
    fun onLocalDescription(sdp: SessionDescription?)
    fun onIceCandidate(candidate: IceCandidate)
    fun onIceConnected()
    fun onIceDisconnected()
    fun onPeerConnectionClosed()
    fun onPeerConnectionError(description: String)
}
