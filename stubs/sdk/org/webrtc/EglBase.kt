// Stand-in for WebRTC's EGL context holder (org.webrtc, the Android WebRTC SDK), which no registry
// serves. Rendering is part of WebRTC's media engine, a device: no EGL context is made; this plain
// stand-in hands out a context token that renderers and capture helpers are built from.
package org.webrtc

class EglBase private constructor() {

    interface Context

    val eglBaseContext: Context = object : Context {}

    @Volatile
    var isReleased = false
        private set

    fun release() {
        isReleased = true
    }

    companion object {
        @JvmStatic
        fun create(): EglBase = EglBase()
    }
}
