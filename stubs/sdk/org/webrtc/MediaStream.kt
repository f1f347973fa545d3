// Stand-in for WebRTC's stream and data channel types (org.webrtc, the Android WebRTC SDK), which no
// registry serves: only named by PeerConnection.Observer's callbacks, which this stand-in never makes.
package org.webrtc

class MediaStream

class DataChannel
