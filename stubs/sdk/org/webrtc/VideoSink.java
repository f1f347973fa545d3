// Stand-in for WebRTC's video frame consumer (org.webrtc, the Android WebRTC SDK), which no
// registry serves: a video track hands its frames to the sinks added to it.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
