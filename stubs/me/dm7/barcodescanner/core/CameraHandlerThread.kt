// Small working replacement for barcodescanner's CameraHandlerThread (me.dm7 core 1.9.8 is on the
// Support Library, which is not served): only the members this app calls; written from the callers.
// The thread, started at once, on which the scanner's camera is opened.
package me.dm7.barcodescanner.core

import android.hardware.Camera
import android.os.HandlerThread
import me.dm7.barcodescanner.zxing.ZXingScannerView

class CameraHandlerThread(private val scannerView: ZXingScannerView) : HandlerThread("CameraHandlerThread") {

    init {
        start()
    }

    /** Opens the camera on the calling thread (post it to this thread's looper), then previews it. */
    fun startCamera(cameraId: Int) {
        val camera = try {
            if (cameraId == -1) Camera.open() else Camera.open(cameraId)
        } catch (e: RuntimeException) {
            null
        }
        // The preview gets the bare Camera, or null when opening failed; the library passes a
        // CameraWrapper that also holds the id.
        scannerView.post { scannerView.setupCameraPreview(camera) }
    }
}
