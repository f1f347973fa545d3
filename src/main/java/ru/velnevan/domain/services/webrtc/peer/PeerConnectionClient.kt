/*
 * Wraps one WebRTC peer connection for a camera-and-microphone call, and passes ICE and SDP events
 * to a PeerConnectionEvents listener. The factory, camera capturer, sources, tracks and connection
 * are lazy properties, so the first access in createPeerConnection builds the whole chain. Callers
 * set the listener with createPeerConnectionFactory, then call createPeerConnection with ICE
 * servers, then drive SDP through createOffer or setRemoteDescription. Those calls run through
 * StreamPeerConnection on a shared background scope. The shared isError flag stops candidate, SDP
 * and creation work after the first reported error, and close tears everything down on the same
 * scope.
 */
package ru.velnevan.domain.services.webrtc.peer

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.core.content.ContextCompat
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.webrtc.AudioTrack
import org.webrtc.Camera2Capturer
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerationAndroid
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnection.BundlePolicy
import org.webrtc.PeerConnection.ContinualGatheringPolicy
import org.webrtc.PeerConnection.IceConnectionState
import org.webrtc.PeerConnection.KeyType
import org.webrtc.PeerConnection.RTCConfiguration
import org.webrtc.PeerConnection.RtcpMuxPolicy
import org.webrtc.PeerConnection.SdpSemantics
import org.webrtc.PeerConnection.TcpCandidatePolicy
import org.webrtc.PeerConnectionFactory
import org.webrtc.SessionDescription
import org.webrtc.SoftwareVideoDecoderFactory
import org.webrtc.SoftwareVideoEncoderFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSink
import org.webrtc.VideoTrack
import org.webrtc.audio.AudioDeviceModule
import org.webrtc.audio.JavaAudioDeviceModule
import ru.velnevan.utils.logD
import ru.velnevan.utils.logE

class PeerConnectionClient(
    private var context: Context
) {

    /**
     * Shared EGL context: the capture SurfaceTextureHelper uses it, and getRenderContext hands it
     * out so renderers share it. It is released last in closeInternal.
     */
    private val rootEglBase: EglBase = EglBase.create()
    /**
     * Fill this before the first access to peerConnection, because rtcConfig is built once,
     * lazily, from the list.
     */
    private val iceServers = arrayListOf<PeerConnection.IceServer>()
    /**
     * Lets stopVideoSource and startVideoSource act only when the capture state actually changes.
     */
    private var videoCapturerStopped = false
    private var isError = false
    /**
     * Acts on only three ICE states. FAILED goes through reportError, so the listener hears of it
     * once until isError is reset.
     */
    private val peerObserver = PeerObserver(
        onIceCandidate = {
            events?.onIceCandidate(it)
        }, onIceConnectionChange = {
            when (it) {
                IceConnectionState.CONNECTED -> {
                    events?.onIceConnected()
                }

                IceConnectionState.DISCONNECTED -> {
                    events?.onIceDisconnected()
                }

                IceConnectionState.FAILED -> {
                    reportError("ICE connection failed.")
                }

                else -> {}
            }
        })
    private var events: PeerConnectionEvents? = null
    private var isInitiator = false

    /**
     * Built on first use, so any method touching videoCapturer runs the camera lookup.
     */
    private val videoCapturer by lazy { buildCameraCapturer() }

    private val cameraManager by lazy { ContextCompat.getSystemService(context, CameraManager::class.java) }
    private val cameraEnumerator by lazy { Camera2Enumerator(context) }
    private val videoSource by lazy { videoCapturer?.let { factory?.createVideoSource(it.isScreencast) } }
    private val surfaceTextureHelper by lazy {
        SurfaceTextureHelper.create(
            "CaptureThread", rootEglBase.eglBaseContext
        )
    }
    /**
     * The id is the prefix plus a random UUID, for example "Video:" followed by 36 characters, so
     * each instance gets a distinct track id.
     */
    private val localVideoTrack by lazy { factory?.createVideoTrack("${VIDEO_TRACK_ID}:${UUID.randomUUID()}", videoSource) }
    private val audioSource by lazy { factory.createAudioSource(MediaConstraints()) }
    private val localAudioTrack by lazy { factory.createAudioTrack("${AUDIO_TRACK_ID}:${UUID.randomUUID()}", audioSource) }
    /**
     * The first access initializes the global WebRTC library with its internal tracer. It then
     * builds a factory with software video codecs and an audio module that asks for hardware echo
     * cancelling and noise suppression.
     */
    private val factory by lazy {
        isError = false
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context)
                .setEnableInternalTracer(true)
                .createInitializationOptions()
        )
        val audioDeviceModule = createJavaAudioDevice()
        PeerConnectionFactory.builder()
            .setOptions(null)
            .setAudioDeviceModule(audioDeviceModule)
            .setVideoEncoderFactory(SoftwareVideoEncoderFactory())
            .setVideoDecoderFactory(SoftwareVideoDecoderFactory()).createPeerConnectionFactory()
    }
    /**
     * Turns off TCP candidates, bundles all media on one transport, requires RTCP muxing and keeps
     * gathering candidates. It uses ECDSA certificates and Unified Plan, which the addTrack and
     * transceiver calls below rely on.
     */
    private val rtcConfig by lazy {
        RTCConfiguration(iceServers).apply {
            tcpCandidatePolicy = TcpCandidatePolicy.DISABLED
            bundlePolicy = BundlePolicy.MAXBUNDLE
            rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE
            continualGatheringPolicy = ContinualGatheringPolicy.GATHER_CONTINUALLY
            keyType = KeyType.ECDSA
            sdpSemantics = SdpSemantics.UNIFIED_PLAN
        }
    }
    /**
     * Caps every sender that already carries a video track at 1700 * 1000 = 1,700,000 bps.
     */
    private val peerConnection by lazy {
        factory?.createPeerConnection(rtcConfig, peerObserver)?.apply {
            senders?.forEach { sender ->
                if (sender.track() != null) {
                    val track = sender.track()
                    if (track?.kind() == VIDEO_TRACK_TYPE) {
                        logD(TAG, "Found video sender.")
                        sender?.parameters?.encodings?.forEach { webRtcTrack -> webRtcTrack.maxBitrateBps = MAX_BITRATE * BPS_IN_KBPS }
                    }
                }
            }
        }
    }
    /**
     * Wraps the connection so SDP steps can be awaited inside coroutines and return a result.
     */
    private val streamPeerConnection by lazy { StreamPeerConnection(peerConnection) }

    /**
     * The last local description. It is stored before it is applied, so setLocalDescription() can
     * report it to the listener.
     */
    private var localSdp: SessionDescription? = null

    /**
     * Creates no factory; it only stores the listener and clears both flags. Call it before
     * createPeerConnection, or no events are delivered.
     */
    fun createPeerConnectionFactory(events: PeerConnectionEvents?) {
        this.events = events
        videoCapturerStopped = false
        isError = false
    }

    /**
     * iceServers must be non-null. Any creation exception is reported to the listener and then
     * rethrown to the caller.
     */
    fun createPeerConnection(localRender: VideoSink?, remoteSinks: List<VideoSink>?, iceServers: List<PeerConnection.IceServer>?) {
        this.iceServers.clear()
        this.iceServers.addAll(iceServers!!)
        try {
            createPeerConnectionInternal(localRender, remoteSinks)
        } catch (e: Exception) {
            reportError("Failed to create peer connection: " + e.message)
            throw e
        }
    }

    /**
     * Returns at once; teardown runs on sessionManagerScope.
     */
    fun close() {
        sessionManagerScope.launch {
            closeInternal()
        }
    }

    private fun createJavaAudioDevice(): AudioDeviceModule {
        return JavaAudioDeviceModule.builder(context).setUseHardwareAcousticEchoCanceler(true)
            .setUseHardwareNoiseSuppressor(true).createAudioDeviceModule()
    }

    /**
     * The loop does not break, so the last front-facing id wins. For example, with ids "0", "1"
     * and "2", where "1" and "2" face front, it picks "2".
     */
    private fun buildCameraCapturer(): VideoCapturer {
        val devicesIds = cameraManager?.cameraIdList ?: throw RuntimeException("CameraManager was not initialized!")
        var cameraId = ""
        var foundAppCapturer = false
        for (id in devicesIds) {
            val cameraCharacteristics = cameraManager!!.getCameraCharacteristics(id)
            cameraCharacteristics[CameraCharacteristics.LENS_FACING]?.let {
                if (it == CameraCharacteristics.LENS_FACING_FRONT) {
                    foundAppCapturer = true
                    cameraId = id
                }
            }
        }
        // Fall back to the first camera when there is no front one
        if (foundAppCapturer.not() && devicesIds.isNotEmpty()) {
            cameraId = devicesIds[0]
        }
        return Camera2Capturer(
            context, cameraId, null
        )
    }

    /**
     * The video track is added before the audio track, and both use the label "ARDAMS", so they
     * form one stream. Remote sinks are attached in between. isInitiator starts false and only a
     * successful createOffer sets it.
     */
    private fun createPeerConnectionInternal(localRender: VideoSink?, remoteSinks: List<VideoSink>?) {
        if (factory == null || isError) {
            logE(TAG, "Peerconnection factory is not created")
            return
        }
        logD(TAG, "Create peer connection.")
        isInitiator = false
        // Create peer connection
        val mediaStreamLabels = listOf("ARDAMS")
        peerConnection?.addTrack(createVideoTrack(localRender), mediaStreamLabels)?.let { sender ->
            val parameters = sender.parameters
            // Sets each encoding to 1,700,000 bps. The change takes effect only when the edited
            // parameters are written back with setParameters.
            parameters.encodings.forEach { encoding -> encoding.maxBitrateBps = MAX_BITRATE * BPS_IN_KBPS }
            sender.setParameters(parameters)
        }
        // With Unified Plan, addTrack creates a transceiver whose receiver already holds a track,
        // so remote sinks can be attached before negotiation.
        getRemoteVideoTrack()?.let {
            it.setEnabled(true)
            remoteSinks?.forEach { remoteSink ->
                it.addSink(remoteSink)
            }
        }

        peerConnection?.addTrack(createAudioTrack(), mediaStreamLabels)
        logD(TAG, "Peer connection created.")
    }

    /**
     * Returns the first receiver track that is video, or null when no transceiver has one.
     */
    private fun getRemoteVideoTrack(): VideoTrack? {
        peerConnection?.transceivers?.forEach { transceiver ->
            val track = transceiver.receiver.track() ?: return@forEach
            if (track is VideoTrack) return track
        }
        return null
    }

    /**
     * Disposes the connection before its sources and capturer, those before the factory, and the
     * factory before the EGL context. The listener is notified before it is cleared.
     * cancelChildren cancels every job on the companion scope, including jobs launched by other
     * instances.
     */
    private fun closeInternal() {
        logD(TAG, "Closing peer connection.")
        peerConnection?.dispose()
        logD(TAG, "Closing audio source.")
        audioSource?.dispose()
        logD(TAG, "Stopping capture.")
        try {
            videoCapturer?.stopCapture()
        } catch (e: InterruptedException) {
            // Unlike stopVideoSource, an interrupted stop here aborts the rest of the teardown.
            throw RuntimeException(e)
        }
        videoCapturerStopped = true
        videoCapturer?.dispose()
        logD(TAG, "Closing video source.")
        videoSource?.dispose()
        surfaceTextureHelper?.dispose()
        logD(TAG, "Closing peer connection factory.")
        factory?.dispose()
        rootEglBase.release()
        logD(TAG, "Closing peer connection done.")
        events?.onPeerConnectionClosed()
        PeerConnectionFactory.stopInternalTracingCapture()
        PeerConnectionFactory.shutdownInternalTracer()
        events = null
        sessionManagerScope.coroutineContext.cancelChildren()
    }

    /**
     * Renderers should initialize with this context so they can draw frames made on the capture
     * thread.
     */
    fun getRenderContext(): EglBase.Context = rootEglBase.eglBaseContext

    fun setAudioEnabled(enable: Boolean) {
        localAudioTrack?.setEnabled(enable)
    }

    fun setLocalVideoEnabled(enable: Boolean) {
        localVideoTrack?.setEnabled(enable)
    }

    /**
     * Only the success branch is handled. On success the client becomes the initiator and applies
     * the offer as its local description.
     */
    fun createOffer() {
        sessionManagerScope.launch {
            streamPeerConnection.createOffer().onSuccess {
                isInitiator = true
                localDescription(it)
            }
        }
    }

    /**
     * Copies the type and text into a new SessionDescription and keeps it as localSdp before
     * applying it.
     */
    private fun localDescription(sdp: SessionDescription) {
        val interopSdp = SessionDescription(
            sdp.type, sdp.description
        )
        localSdp = interopSdp
        sessionManagerScope.launch {
            streamPeerConnection.setLocalDescription(interopSdp).onSuccess {
                setLocalDescription()
            }
        }
    }

    /**
     * Candidates arriving after an error are dropped.
     */
    fun addRemoteIceCandidate(candidate: IceCandidate) {
        if (peerConnection != null && !isError) {
            peerConnection?.addIceCandidate(candidate)
        }
    }

    fun setRemoteDescription(sdp: SessionDescription) {
        sessionManagerScope.launch {
            streamPeerConnection.setRemoteDescription(sdp).onSuccess {
                setLocalDescription()
            }
        }
    }

    /**
     * An initiator reports its offer once it is applied and no answer has arrived yet, so setting
     * the answer later reports nothing. An answerer reports only when a local description is
     * present. For example, setting a remote offer alone sends nothing; applying the local answer
     * then sends it.
     */
    private fun setLocalDescription() {
        if (peerConnection == null || isError) {
            return
        }
        if (isInitiator) {
            if (peerConnection?.remoteDescription == null) {
                events?.onLocalDescription(localSdp)
            }
        } else {
            if (peerConnection?.localDescription != null) {
                events?.onLocalDescription(localSdp)
            }
        }
    }

    fun stopVideoSource() {
        if (!videoCapturerStopped) {
            logD(TAG, "Stop video source.")
            try {
                videoCapturer?.stopCapture()
            } catch (e: InterruptedException) {
                logD(TAG, "Video capturer stop exception:$e")
            }
            videoCapturerStopped = true
        }
    }

    /**
     * Restarts at the same resolution read from the camera enumerator, at 30 fps.
     */
    fun startVideoSource() {
        if (videoCapturerStopped) {
            logD(TAG, "Restart video source.")
            videoCapturer?.startCapture(
                resolution.width, resolution.height, 30
            )
            videoCapturerStopped = false
        }
    }

    /**
     * Logs every error but notifies the listener only once, until isError is cleared again.
     */
    private fun reportError(errorMessage: String) {
        logE(TAG, "Peerconnection error: $errorMessage")
        if (!isError) {
            events?.onPeerConnectionError(errorMessage)
            isError = true
        }
    }

    private fun createAudioTrack(): AudioTrack? {
        localAudioTrack?.setEnabled(true)
        return localAudioTrack
    }

    private val resolution: CameraEnumerationAndroid.CaptureFormat
        get() {
            // This is recomputed on every read. It picks the first front-facing device, or the first
            // device when none faces front, and its first format of width 720, 480 or 360, and
            // throws if none exists.
            val deviceName = cameraEnumerator.deviceNames.firstOrNull { cameraEnumerator.isFrontFacing(it) }
                ?: cameraEnumerator.deviceNames.firstOrNull()
                ?: throw NoSuchElementException("Array contains no element matching the predicate.")
            // List order decides, not size. For example, if the formats are listed with width 360
            // before 720, 360 is chosen.
            return cameraEnumerator.getSupportedFormats(deviceName)?.firstOrNull { supportResolution ->
                supportResolution.width == 720 || supportResolution.width == 480 || supportResolution.width == 360
            } ?: throw IllegalStateException("There is no matched resolution!")
        }

    /**
     * The capturer must be initialized with the capture thread and the source's observer before
     * startCapture, so frames reach videoSource and the local sink.
     */
    private fun createVideoTrack(localRender: VideoSink?): VideoTrack? {
        videoCapturer?.initialize(
            surfaceTextureHelper, context, videoSource?.capturerObserver
        )
        videoCapturer?.startCapture(
            resolution.width, resolution.height, 30
        )
        localVideoTrack?.let {
            it.setEnabled(true)
            it.addSink(localRender)
        }
        return localVideoTrack
    }

    /**
     * Camera2Capturer moves to the next camera, and the null handler means no completion callback.
     */
    fun switchCamera() {
        val cameraVideoCapturer = (videoCapturer as? Camera2Capturer)
        cameraVideoCapturer?.switchCamera(null)
    }

    companion object {
        /**
         * Shared by every instance. SupervisorJob keeps one failed launch from cancelling the
         * others.
         */
        private val sessionManagerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

        private const val TAG = "PeerConnectionClient"
        private const val VIDEO_TRACK_ID = "Video"
        private const val MAX_BITRATE = 1700
        private const val AUDIO_TRACK_ID = "Audio"
        /**
         * Matched against a track's kind(), which is "video" for video tracks.
         */
        const val VIDEO_TRACK_TYPE = "video"
        private const val BPS_IN_KBPS = 1000
    }


}
