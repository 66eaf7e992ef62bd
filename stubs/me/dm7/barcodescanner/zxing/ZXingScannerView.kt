// Small working replacement for barcodescanner's ZXingScannerView (me.dm7 zxing 1.9.8 is on the Support
// Library, which is not served): only the members this app calls; written from the callers. It shows
// the camera preview and decodes its frames with zxing until one holds a barcode, which goes to the
// result handler on the main thread. stopCamera releases the camera and ends the camera thread.
package me.dm7.barcodescanner.zxing

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import me.dm7.barcodescanner.core.CameraHandlerThread

class ZXingScannerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    SurfaceHolder.Callback, Camera.PreviewCallback {

    interface ResultHandler {
        fun handleResult(rawResult: Result?)
    }

    var cameraHandlerThread: CameraHandlerThread? = null

    private val preview = SurfaceView(context)
    private val reader = MultiFormatReader()
    private var resultHandler: ResultHandler? = null
    private var camera: Camera? = null
    private var surfaceReady = false

    init {
        preview.holder.addCallback(this)
        addView(preview)
    }

    fun setResultHandler(resultHandler: ResultHandler?) {
        this.resultHandler = resultHandler
    }

    fun setupCameraPreview(camera: Camera?) {
        this.camera = camera
        startPreview()
    }

    fun stopCamera() {
        camera?.run {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        cameraHandlerThread?.quit()
        cameraHandlerThread = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        camera?.stopPreview()
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        // The library decodes only the viewfinder's framing rectangle and rotates portrait frames;
        // this stub decodes the whole frame unrotated.
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        val result = try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            null
        } finally {
            reader.reset()
        }
        if (result == null) {
            camera.setOneShotPreviewCallback(this)
        } else {
            // The library clears its handler and stops the preview before each result, so scanning
            // resumes only through resumeCameraPreview; here the preview runs on and the handler
            // stays set.
            post { resultHandler?.handleResult(result) }
        }
    }

    private fun startPreview() {
        val camera = camera ?: return
        if (!surfaceReady) return
        try {
            camera.setPreviewDisplay(preview.holder)
            camera.setOneShotPreviewCallback(this)
            camera.startPreview()
        } catch (e: Exception) {
            stopCamera()
        }
    }
}
