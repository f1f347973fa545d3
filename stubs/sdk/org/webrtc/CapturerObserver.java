// Stand-in for WebRTC's capturer callback (org.webrtc, the Android WebRTC SDK), which no registry
// serves: a video capturer reports its start, stop and frames to its video source through it.
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
