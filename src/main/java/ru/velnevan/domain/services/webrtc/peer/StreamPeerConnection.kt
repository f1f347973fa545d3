/*
 * Each call passes an SdpObserver and suspends until it reports success or failure; with no
 * connection it resumes at once with a failure, so a null connection never suspends.
 */
package ru.velnevan.domain.services.webrtc.peer

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * The callback calls of a PeerConnection as suspend functions with a Result.
 */
class StreamPeerConnection(private val peerConnection: PeerConnection?) {

    suspend fun createOffer(): Result<SessionDescription> = suspendCoroutine { continuation ->
        val connection = peerConnection ?: return@suspendCoroutine continuation.resume(noConnection())
        // sdp!! fails only on a set success, which a create does not report; mapCatching would
        // turn that into a failed Result rather than a throw.
        connection.createOffer(observer { continuation.resume(it.mapCatching { sdp -> sdp!! }) }, MediaConstraints())
    }

    suspend fun setLocalDescription(sdp: SessionDescription): Result<Unit> = suspendCoroutine { continuation ->
        val connection = peerConnection ?: return@suspendCoroutine continuation.resume(noConnection())
        connection.setLocalDescription(observer { continuation.resume(it.map { }) }, sdp)
    }

    suspend fun setRemoteDescription(sdp: SessionDescription): Result<Unit> = suspendCoroutine { continuation ->
        val connection = peerConnection ?: return@suspendCoroutine continuation.resume(noConnection())
        connection.setRemoteDescription(observer { continuation.resume(it.map { }) }, sdp)
    }

    /**
     * Typed Nothing so it fits whichever Result the caller returns.
     */
    private fun noConnection() = Result.failure<Nothing>(IllegalStateException("No peer connection"))

    /**
     * A set reports no description, so its success carries a placeholder that the setters drop.
     */
    private fun observer(onResult: (Result<SessionDescription?>) -> Unit) = object : SdpObserver {
        // Each observer must report exactly once: suspendCoroutine throws if resumed twice and
        // stays suspended if never resumed.
        override fun onCreateSuccess(sdp: SessionDescription) = onResult(Result.success(sdp))
        override fun onSetSuccess() = onResult(Result.success(null))
        // The failure text becomes the exception's message, so callers read it through
        // exceptionOrNull()?.message.
        override fun onCreateFailure(error: String) = onResult(Result.failure(RuntimeException(error)))
        override fun onSetFailure(error: String) = onResult(Result.failure(RuntimeException(error)))
    }
}
