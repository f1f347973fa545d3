// Stand-in for WebRTC's SDP callback (org.webrtc, the Android WebRTC SDK), which no registry
// serves: a PeerConnection reports through it whether creating or setting a description worked.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
