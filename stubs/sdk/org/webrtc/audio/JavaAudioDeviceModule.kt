// Stand-in for WebRTC's audio device module (org.webrtc.audio, the Android WebRTC SDK), which no
// registry serves. Audio input and output belong to WebRTC's media engine, a device: this plain
// stand-in opens no microphone or speaker and only keeps the options it is built with.
package org.webrtc.audio

import android.content.Context

interface AudioDeviceModule {
    fun release()
}

class JavaAudioDeviceModule private constructor(
    val context: Context,
    val useHardwareAcousticEchoCanceler: Boolean,
    val useHardwareNoiseSuppressor: Boolean
) : AudioDeviceModule {

    @Volatile
    var isReleased = false
        private set

    override fun release() {
        isReleased = true
    }

    class Builder internal constructor(private val context: Context) {
        private var echoCanceler = false
        private var noiseSuppressor = false

        fun setUseHardwareAcousticEchoCanceler(use: Boolean): Builder = apply { echoCanceler = use }

        fun setUseHardwareNoiseSuppressor(use: Boolean): Builder = apply { noiseSuppressor = use }

        fun createAudioDeviceModule(): AudioDeviceModule = JavaAudioDeviceModule(context, echoCanceler, noiseSuppressor)
    }

    companion object {
        @JvmStatic
        fun builder(context: Context) = Builder(context)
    }
}
