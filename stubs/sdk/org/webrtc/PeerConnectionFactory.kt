// Stand-in for WebRTC's factory and software codec factories (org.webrtc, the Android WebRTC SDK),
// which no registry serves. WebRTC's media engine is a device: this plain stand-in loads no native
// code; it checks that initialize came first, builds the stand-in peer connections, sources and
// tracks, and refuses to build after dispose. The codecs both codec factories name go into the SDP.
package org.webrtc

import android.content.Context
import org.webrtc.audio.AudioDeviceModule

class PeerConnectionFactory private constructor(
    private val audioDeviceModule: AudioDeviceModule?,
    private val videoCodecs: List<String>
) {

    class Options

    class InitializationOptions private constructor(val context: Context, val enableInternalTracer: Boolean) {

        class Builder internal constructor(private val context: Context) {
            private var enableInternalTracer = false

            fun setEnableInternalTracer(enable: Boolean): Builder = apply { enableInternalTracer = enable }

            fun createInitializationOptions() = InitializationOptions(context, enableInternalTracer)
        }

        companion object {
            @JvmStatic
            fun builder(context: Context) = Builder(context.applicationContext ?: context)
        }
    }

    class Builder internal constructor() {
        private var options: Options? = null
        private var audioDeviceModule: AudioDeviceModule? = null
        private var encoderFactory: SoftwareVideoEncoderFactory? = null
        private var decoderFactory: SoftwareVideoDecoderFactory? = null

        fun setOptions(options: Options?): Builder = apply { this.options = options }

        fun setAudioDeviceModule(module: AudioDeviceModule?): Builder = apply { audioDeviceModule = module }

        fun setVideoEncoderFactory(factory: SoftwareVideoEncoderFactory?): Builder = apply { encoderFactory = factory }

        fun setVideoDecoderFactory(factory: SoftwareVideoDecoderFactory?): Builder = apply { decoderFactory = factory }

        fun createPeerConnectionFactory(): PeerConnectionFactory {
            check(initialization != null) { "PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory." }
            val decodable = decoderFactory?.supportedCodecs.orEmpty()
            val codecs = encoderFactory?.supportedCodecs.orEmpty().filter { it in decodable }
            return PeerConnectionFactory(audioDeviceModule, codecs)
        }
    }

    @Volatile
    private var disposed = false

    private fun checkAlive() = check(!disposed) { "PeerConnectionFactory has been disposed." }

    /**
     * Never returns null, unlike WebRTC, which returns null when the native connection cannot be
     * made.
     */
    fun createPeerConnection(rtcConfig: PeerConnection.RTCConfiguration, observer: PeerConnection.Observer): PeerConnection? {
        checkAlive()
        return PeerConnection(rtcConfig, observer, videoCodecs)
    }

    fun createVideoSource(isScreencast: Boolean): VideoSource {
        checkAlive()
        return VideoSource(isScreencast)
    }

    fun createVideoTrack(id: String, source: VideoSource?): VideoTrack {
        checkAlive()
        return VideoTrack(id, source)
    }

    fun createAudioSource(constraints: MediaConstraints?): AudioSource {
        checkAlive()
        return AudioSource()
    }

    fun createAudioTrack(id: String, source: AudioSource?): AudioTrack {
        checkAlive()
        return AudioTrack(id, source)
    }

    fun dispose() {
        disposed = true
    }

    companion object {
        @Volatile
        private var initialization: InitializationOptions? = null

        @Volatile
        var internalTracerRunning = false
            private set

        @JvmStatic
        fun initialize(options: InitializationOptions) {
            initialization = options
            if (options.enableInternalTracer) internalTracerRunning = true
        }

        @JvmStatic
        fun builder() = Builder()

        /**
         * Does nothing and leaves internalTracerRunning as it was, whereas WebRTC's version stops
         * the tracing capture and writes its trace file.
         */
        @JvmStatic
        fun stopInternalTracingCapture() = Unit

        @JvmStatic
        fun shutdownInternalTracer() {
            internalTracerRunning = false
        }
    }
}

class SoftwareVideoEncoderFactory {
    val supportedCodecs: List<String> = listOf("VP8", "VP9")
}

class SoftwareVideoDecoderFactory {
    val supportedCodecs: List<String> = listOf("VP8", "VP9")
}
