// Stand-in for WebRTC's camera capture (org.webrtc, the Android WebRTC SDK), which no registry
// serves. The camera is a device: this plain stand-in opens none and produces no frames. The
// enumerator lists the cameras the system's CameraManager lists, each offering the capture formats
// of DEFAULT_FORMATS; the capturer reports start, stop and camera switches as a camera would.
package org.webrtc

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

interface VideoCapturer {
    val isScreencast: Boolean

    fun initialize(surfaceTextureHelper: SurfaceTextureHelper?, context: Context?, capturerObserver: CapturerObserver?)

    fun startCapture(width: Int, height: Int, framerate: Int)

    @Throws(InterruptedException::class)
    fun stopCapture()

    fun dispose()
}

interface CameraVideoCapturer : VideoCapturer {

    interface CameraEventsHandler {
        fun onCameraError(error: String)
        fun onCameraOpening(cameraName: String)
        fun onCameraClosed()
    }

    interface CameraSwitchHandler {
        fun onCameraSwitchDone(isFrontCamera: Boolean)
        fun onCameraSwitchError(error: String)
    }

    fun switchCamera(switchHandler: CameraSwitchHandler?)
}

class Camera2Capturer(
    context: Context,
    private var cameraName: String,
    private val eventsHandler: CameraVideoCapturer.CameraEventsHandler?
) : CameraVideoCapturer {

    private val enumerator = Camera2Enumerator(context)
    private var observer: CapturerObserver? = null
    private var initialized = false
    private var capturing = false

    override val isScreencast: Boolean = false

    override fun initialize(surfaceTextureHelper: SurfaceTextureHelper?, context: Context?, capturerObserver: CapturerObserver?) {
        observer = capturerObserver
        initialized = true
    }

    @Synchronized
    override fun startCapture(width: Int, height: Int, framerate: Int) {
        check(initialized) { "Camera2Capturer must be initialized before startCapture." }
        if (cameraName !in enumerator.deviceNames) {
            eventsHandler?.onCameraError("No camera named '$cameraName'.")
            observer?.onCapturerStarted(false)
            return
        }
        eventsHandler?.onCameraOpening(cameraName)
        capturing = true
        // Capture is reported as started at once and no frames ever reach the observer, unlike
        // WebRTC's capturer, which opens the camera and then delivers frames from it.
        observer?.onCapturerStarted(true)
    }

    @Synchronized
    override fun stopCapture() {
        if (!capturing) return
        capturing = false
        observer?.onCapturerStopped()
        eventsHandler?.onCameraClosed()
    }

    override fun dispose() = stopCapture()

    /** Moves to the next camera the enumerator lists. */
    @Synchronized
    override fun switchCamera(switchHandler: CameraVideoCapturer.CameraSwitchHandler?) {
        val names = enumerator.deviceNames
        if (names.size < 2) {
            switchHandler?.onCameraSwitchError("No camera to switch to.")
            return
        }
        cameraName = names[(names.indexOf(cameraName) + 1) % names.size]
        // The switch completes at once without reopening anything, while WebRTC closes the current
        // camera and opens the next before reporting the switch.
        switchHandler?.onCameraSwitchDone(enumerator.isFrontFacing(cameraName))
    }
}

class Camera2Enumerator(context: Context) {

    private val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager?

    val deviceNames: Array<String>
        get() = try {
            cameraManager?.cameraIdList ?: emptyArray()
        } catch (e: Exception) {
            emptyArray()
        }

    fun isFrontFacing(deviceName: String): Boolean = try {
        cameraManager?.getCameraCharacteristics(deviceName)?.get(CameraCharacteristics.LENS_FACING) ==
            CameraCharacteristics.LENS_FACING_FRONT
    } catch (e: Exception) {
        false
    }

    fun getSupportedFormats(deviceName: String): List<CameraEnumerationAndroid.CaptureFormat> =
        if (deviceName in deviceNames) DEFAULT_FORMATS else emptyList()

    private companion object {
        // Every listed camera offers these same five sizes at 30 fps, whereas WebRTC's enumerator
        // reads sizes and frame rates from each camera's characteristics.
        val DEFAULT_FORMATS = listOf(1280 to 720, 720 to 480, 640 to 480, 480 to 360, 320 to 240)
            .map { (width, height) -> CameraEnumerationAndroid.CaptureFormat(width, height, 30) }
    }
}

object CameraEnumerationAndroid {
    class CaptureFormat(@JvmField val width: Int, @JvmField val height: Int, @JvmField val maxFramerate: Int)
}

/** Holds what a capture thread would be built from; no thread or texture is made. */
class SurfaceTextureHelper private constructor(val threadName: String, val sharedContext: EglBase.Context?) {

    @Volatile
    var isDisposed = false
        private set

    fun dispose() {
        isDisposed = true
    }

    companion object {
        @JvmStatic
        fun create(threadName: String, sharedContext: EglBase.Context?): SurfaceTextureHelper =
            SurfaceTextureHelper(threadName, sharedContext)
    }
}
