package ru.velnevan.domain.services.webrtc.peer

import org.webrtc.IceCandidate
import org.webrtc.PeerConnection

class PeerObserver(
    private val onIceCandidate: (IceCandidate) -> Unit,
    private val onIceConnectionChange: (PeerConnection.IceConnectionState) -> Unit
) : PeerConnection.Observer {

    override fun onIceCandidate(candidate: IceCandidate) = onIceCandidate.invoke(candidate)

    override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) = onIceConnectionChange.invoke(newState)
}
