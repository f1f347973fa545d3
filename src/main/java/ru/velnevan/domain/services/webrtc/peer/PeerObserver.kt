/*
 * Adapts PeerConnection.Observer to two lambdas: new local ICE candidates and ICE connection state
 * changes are passed on, and every other callback has an empty body.
 */
package ru.velnevan.domain.services.webrtc.peer

import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection

class PeerObserver(
    private val onIceCandidate: (IceCandidate) -> Unit,
    private val onIceConnectionChange: (PeerConnection.IceConnectionState) -> Unit
) : PeerConnection.Observer {

    override fun onIceCandidate(candidate: IceCandidate) = onIceCandidate.invoke(candidate)

    /**
     * The lambda gets every state, including passing ones such as CHECKING; picking out the ones
     * that matter is left to it.
     */
    override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) = onIceConnectionChange.invoke(newState)

    override fun onSignalingChange(newState: PeerConnection.SignalingState) {}

    override fun onIceConnectionReceivingChange(receiving: Boolean) {}

    override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) {}

    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}

    override fun onAddStream(stream: MediaStream) {}

    override fun onRemoveStream(stream: MediaStream) {}

    override fun onDataChannel(dataChannel: DataChannel) {}

    override fun onRenegotiationNeeded() {}
}
