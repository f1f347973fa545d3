// Stand-in for WebRTC's video renderer view (org.webrtc, the Android WebRTC SDK), which no registry
// serves. Drawing frames is part of WebRTC's media engine, a device: this plain stand-in is a
// SurfaceView that takes frames as a VideoSink once initialized and reports the first frame and
// each change of frame size to its RendererEvents, drawing nothing.
package org.webrtc

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

object RendererCommon {
    interface RendererEvents {
        fun onFirstFrameRendered()
        fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int)
    }
}

open class SurfaceViewRenderer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SurfaceView(context, attrs), VideoSink {

    private var initialized = false
    private var rendererEvents: RendererCommon.RendererEvents? = null
    private var frameWidth = 0
    private var frameHeight = 0
    private var frameRotation = 0
    private var framesRendered = 0

    var isMirrored = false
        private set
    var isHardwareScalerEnabled = false
        private set

    @Synchronized
    fun init(sharedContext: EglBase.Context?, rendererEvents: RendererCommon.RendererEvents?) {
        check(!initialized) { "Already initialized" }
        initialized = true
        this.rendererEvents = rendererEvents
        framesRendered = 0
    }

    @Synchronized
    fun release() {
        initialized = false
        rendererEvents = null
        frameWidth = 0
        frameHeight = 0
    }

    fun setMirror(mirror: Boolean) {
        isMirrored = mirror
    }

    fun setEnableHardwareScaler(enabled: Boolean) {
        isHardwareScalerEnabled = enabled
    }

    /** Frames that arrive before init or after release are dropped. */
    override fun onFrame(frame: VideoFrame) {
        val events: RendererCommon.RendererEvents?
        val first: Boolean
        val resized: Boolean
        synchronized(this) {
            if (!initialized) return
            first = framesRendered++ == 0
            resized = frame.width != frameWidth || frame.height != frameHeight || frame.rotation != frameRotation
            frameWidth = frame.width
            frameHeight = frame.height
            frameRotation = frame.rotation
            events = rendererEvents
        }
        if (first) events?.onFirstFrameRendered()
        if (resized) events?.onFrameResolutionChanged(frame.width, frame.height, frame.rotation)
    }
}
