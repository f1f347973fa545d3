/*
 * prepare resets callState to Connecting; startCall sets up the renderers, then on an IO coroutine
 * joins the room, builds the peer connection from its ICE servers, opens the socket and makes the
 * offer. Socket commands feed the peer connection, and its events go out over the socket or into
 * callState. The ended flag lets only the first endCall or reportError of a call publish Ended or
 * Error and close the socket; close, which frees the peer connection and renderers, is separate.
 */
package ru.velnevan.domain.services.webrtc.sessions

import android.content.Context
import android.media.AudioManager
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.doc.utils.toErrorResponse
import ru.velnevan.data.api.network.models.CallSettings
import ru.velnevan.data.api.network.models.RoomInfo
import ru.velnevan.domain.interactor.telemed.TelemedInteractor
import ru.velnevan.domain.services.webrtc.models.IncomingCommand
import ru.velnevan.domain.services.webrtc.parser.IncomingCommandsParser
import ru.velnevan.domain.services.webrtc.peer.PeerConnectionClient
import ru.velnevan.domain.services.webrtc.peer.PeerConnectionEvents
import ru.velnevan.domain.services.webrtc.sessions.WebRtcSessionManager.CallState
import ru.velnevan.utils.logE

/**
 * Signalling: the room's socket takes {"cmd":"register","roomid","clientid"} once, then
 * {"cmd":"send","msg":"<json>"} for the offer, the candidates and "bye"; it brings the other side's
 * commands wrapped as {"msg":"<json>"} (IncomingCommandsParser). The app makes the offer.
 */
class WebRtcSessionManagerImpl(
    private val context: Context,
    private val telemedInteractor: TelemedInteractor,
    private val commandsParser: IncomingCommandsParser,
    private val okHttpClient: OkHttpClient,
    private val gson: Gson
) : WebRtcSessionManager, PeerConnectionEvents {

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others; this scope is never
     * cancelled and serves every call.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * replay = 1 hands the newest state to late collectors, and with DROP_OLDEST tryEmit always
     * succeeds, dropping older states a slow collector has not read.
     */
    private val _callState = MutableSharedFlow<CallState>(
        replay = 1,
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    override val callState: SharedFlow<CallState> = _callState

    private var callSettings: CallSettings? = null
    private var room: RoomInfo? = null
    private var socket: WebSocket? = null
    private var peerConnectionClient: PeerConnectionClient? = null
    private var renderers: List<SurfaceViewRenderer> = emptyList()
    private var cameraEnabled = true
    /**
     * Cleared only by prepare; checked so that a join finishing after the call ended, a late
     * socket failure or a second end does nothing.
     */
    private var ended = false

    override fun prepare(callSettings: CallSettings) {
        this.callSettings = callSettings
        cameraEnabled = !callSettings.isCamOff
        ended = false
        // Drops the previous call's Ended or Error so new collectors start from Connecting.
        _callState.resetReplayCache()
        _callState.tryEmit(CallState.Connecting)
    }

    override fun startCall(svPip: SurfaceViewRenderer, svFullScreen: SurfaceViewRenderer) {
        val settings = callSettings ?: return
        val client = PeerConnectionClient(context).also { peerConnectionClient = it }
        renderers = listOf(svPip, svFullScreen)
        renderers.forEach { it.init(client.getRenderContext(), null) }
        svPip.setMirror(true)
        scope.launch {
            // If the call ended while the room was being joined, the room is dropped and nothing
            // is built.
            flowHandler(telemedInteractor.join(settings.id), { room ->
                if (ended) return@flowHandler
                this@WebRtcSessionManagerImpl.room = room
                client.createPeerConnectionFactory(this@WebRtcSessionManagerImpl)
                // Missing urls become an empty list and missing credentials empty strings.
                client.createPeerConnection(svPip, listOf(svFullScreen), room.iceServers.orEmpty().map { server ->
                    PeerConnection.IceServer.builder(server.urls.orEmpty())
                        .setUsername(server.username ?: "")
                        .setPassword(server.credential ?: "")
                        .createIceServer()
                })
                client.setAudioEnabled(!settings.isMicMuted)
                client.setLocalVideoEnabled(cameraEnabled)
                setSpeakerEnabled(settings.isSpeakerOn)
                // Must come before createOffer: send does nothing while socket is null, so an
                // offer reported earlier would be lost.
                connect(room)
                client.createOffer()
            }, { error ->
                reportError(error.message.toErrorResponse()?.data?.error?.message ?: error.message)
            })
        }
    }

    private fun connect(room: RoomInfo) {
        val url = room.wssUrl ?: return reportError("No signalling url")
        socket = okHttpClient.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            // OkHttp calls the listener on its own thread, so commands reach the client off the
            // main thread.
            override fun onMessage(webSocket: WebSocket, text: String) = onCommand(commandsParser.parse(text))

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (!ended) reportError(t.message)
            }
        }).also {
            // OkHttp queues messages until the socket opens, so registering right away works and
            // goes out before the offer and candidates.
            it.send(gson.toJson(mapOf("cmd" to "register", "roomid" to room.roomId, "clientid" to room.clientId)))
        }
    }

    private fun onCommand(command: IncomingCommand?) {
        val client = peerConnectionClient ?: return
        // A bye from the other side ends the call without sending one back; an error command ends
        // it with Error.
        when (command) {
            is IncomingCommand.AnswerIncomingCommand ->
                client.setRemoteDescription(SessionDescription(SessionDescription.Type.ANSWER, command.sdp ?: ""))
            is IncomingCommand.CandidateIncomingCommand ->
                client.addRemoteIceCandidate(IceCandidate(command.id, command.label, command.candidate ?: ""))
            is IncomingCommand.ByeIncomingCommand -> endCall(false)
            is IncomingCommand.ErrorCommand -> reportError(command.error)
            // The app always makes the offer, so an offer of the other side is not answered.
            is IncomingCommand.OfferIncomingCommand -> logE(TAG, "Unexpected offer")
            null -> Unit
        }
    }

    private fun send(message: Map<String, Any?>) {
        // The message is serialized on its own and nested as a string: a bye goes out as
        // {"cmd":"send","msg":"{\"type\":\"bye\"}"}.
        socket?.send(gson.toJson(mapOf("cmd" to "send", "msg" to gson.toJson(message))))
    }

    override fun endCall(sendBye: Boolean) {
        // A second end, whether from the user, a bye, ICE loss or an error, returns here.
        if (ended) return
        ended = true
        if (sendBye) {
            // The socket bye goes out before disconnect below closes the socket; the server is
            // told separately through byeUrl when the room has one.
            send(mapOf("type" to "bye"))
            room?.byeUrl?.let { url -> scope.launch { flowHandler(telemedInteractor.bye(url)) } }
        }
        _callState.tryEmit(CallState.Ended)
        disconnect()
    }

    /**
     * Shares ended with endCall, so whichever runs first decides between Ended and Error.
     */
    private fun reportError(message: String?) {
        if (ended) return
        ended = true
        _callState.tryEmit(CallState.Error(message))
        disconnect()
    }

    override fun setMicrophoneEnabled(enabled: Boolean) {
        peerConnectionClient?.setAudioEnabled(enabled)
    }

    override fun setCameraEnabled(enabled: Boolean) {
        cameraEnabled = enabled
        peerConnectionClient?.setLocalVideoEnabled(enabled)
    }

    override fun setSpeakerEnabled(enabled: Boolean) {
        (context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.isSpeakerphoneOn = enabled
    }

    override fun switchCamera() {
        peerConnectionClient?.switchCamera()
    }

    /**
     * Skipped while the user has the camera off, so coming back to the screen does not turn it on.
     */
    override fun resumeLocalVideo() {
        if (cameraEnabled) peerConnectionClient?.startVideoSource()
    }

    override fun pauseLocalVideo() {
        peerConnectionClient?.stopVideoSource()
    }

    override fun close() {
        peerConnectionClient?.close()
        peerConnectionClient = null
        renderers.forEach { it.release() }
        renderers = emptyList()
    }

    override fun disconnect() {
        socket?.close(NORMAL_CLOSURE, null)
        socket = null
    }

    override fun onLocalDescription(sdp: SessionDescription?) {
        // canonicalForm gives the lowercase type the other side reads, such as "offer".
        sdp?.let { send(mapOf("type" to it.type.canonicalForm(), "sdp" to it.description)) }
    }

    override fun onIceCandidate(candidate: IceCandidate) {
        // Same keys that CandidateIncomingCommand reads, so both directions share one format.
        send(mapOf("type" to "candidate", "label" to candidate.sdpMLineIndex, "id" to candidate.sdpMid, "candidate" to candidate.sdp))
    }

    override fun onIceConnected() {
        _callState.tryEmit(CallState.Connected)
    }

    /**
     * Losing ICE ends the call with no bye sent.
     */
    override fun onIceDisconnected() = endCall(false)

    override fun onPeerConnectionClosed() = Unit

    override fun onPeerConnectionError(description: String) = reportError(description)

    companion object {
        private const val TAG = "WebRtcSessionManager"
        private const val NORMAL_CLOSURE = 1000
    }
}
