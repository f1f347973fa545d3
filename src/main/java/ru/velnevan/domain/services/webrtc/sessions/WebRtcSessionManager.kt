package ru.velnevan.domain.services.webrtc.sessions

import kotlinx.coroutines.flow.SharedFlow
import org.webrtc.SurfaceViewRenderer
import ru.velnevan.data.api.network.models.CallSettings

/**
 * The video call of a consultation: joins its room, signals over the room's socket and runs the
 * peer connection. One call at a time.
 */
interface WebRtcSessionManager {

    /**
     * The state of the current call; a new call (prepare) starts again from Connecting.
     */
    val callState: SharedFlow<CallState>

    fun prepare(callSettings: CallSettings)

    /**
     * svPip shows the local camera, svFullScreen the other side.
     */
    fun startCall(svPip: SurfaceViewRenderer, svFullScreen: SurfaceViewRenderer)

    /**
     * With sendBye the other side and the server are told the call is over.
     */
    fun endCall(sendBye: Boolean)

    fun setMicrophoneEnabled(enabled: Boolean)

    fun setCameraEnabled(enabled: Boolean)

    fun setSpeakerEnabled(enabled: Boolean)

    fun switchCamera()

    fun resumeLocalVideo()

    fun pauseLocalVideo()

    /**
     * Releases the peer connection, its media and the renderers.
     */
    fun close()

    /**
     * Closes the signalling socket.
     */
    fun disconnect()

    sealed class CallState {
        object Connecting : CallState()
        object Connected : CallState()
        object Ended : CallState()
        class Error(val message: String?) : CallState()
    }
}
