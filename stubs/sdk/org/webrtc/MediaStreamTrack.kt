// Stand-in for WebRTC's tracks and sources (org.webrtc, the Android WebRTC SDK), which no registry
// serves. WebRTC's media engine is a device, so these hold no native media: a track keeps its
// enabled flag, and a video track passes the frames its source gets to its sinks while enabled.
package org.webrtc

import java.util.concurrent.CopyOnWriteArrayList

abstract class MediaStreamTrack(private val trackId: String, private val trackKind: String) {

    @Volatile
    private var isOn = true

    fun id(): String = trackId

    fun kind(): String = trackKind

    fun enabled(): Boolean = isOn

    fun setEnabled(enable: Boolean): Boolean {
        isOn = enable
        return true
    }

    open fun dispose() = Unit

    companion object {
        const val VIDEO_TRACK_KIND = "video"
        const val AUDIO_TRACK_KIND = "audio"
    }
}

class VideoTrack(id: String, private val source: VideoSource?) : MediaStreamTrack(id, VIDEO_TRACK_KIND) {

    private val sinks = CopyOnWriteArrayList<VideoSink>()

    init {
        source?.tracks?.add(this)
    }

    fun addSink(sink: VideoSink?) {
        requireNotNull(sink) { "The VideoSink is not allowed to be null" }
        sinks.addIfAbsent(sink)
    }

    fun removeSink(sink: VideoSink?) {
        sinks.remove(sink)
    }

    internal fun deliver(frame: VideoFrame) {
        if (enabled()) sinks.forEach { it.onFrame(frame) }
    }

    override fun dispose() {
        source?.tracks?.remove(this)
        sinks.clear()
    }
}

class AudioTrack(id: String, val source: AudioSource?) : MediaStreamTrack(id, AUDIO_TRACK_KIND)

class VideoSource(val isScreencast: Boolean) {

    internal val tracks = CopyOnWriteArrayList<VideoTrack>()

    /** What a capturer is initialized with: the frames it captures go to this source's tracks. */
    val capturerObserver: CapturerObserver = object : CapturerObserver {
        override fun onCapturerStarted(success: Boolean) = Unit
        override fun onCapturerStopped() = Unit
        override fun onFrameCaptured(frame: VideoFrame) = tracks.forEach { it.deliver(frame) }
    }

    fun dispose() {
        tracks.clear()
    }
}

class AudioSource {
    fun dispose() = Unit
}

class VideoFrame(val width: Int, val height: Int, val rotation: Int, val timestampNs: Long)
