/*
 * Scans a QR code whose text is Base64-encoded, decodes it as UTF-8 and, if the result contains
 * "http", opens ScannerVideoPlayerActivity with it as "video_url_link". Any other result, or a
 * decoding error, shows an "Invalid QR code" toast. onResume attaches the fragment as the
 * scanner's result handler and starts the chosen camera on the scanner's handler thread. onPause
 * detaches the handler and stops the camera. The host activity is finished after every handled
 * result.
 */
package app.redeem

import android.content.Intent
import android.hardware.Camera
import android.os.Handler
import android.util.Base64
import android.util.Log
import app.base2.BaseFragment2
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.worksheet.ScannerVideoPlayerActivity
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView
import java.nio.charset.Charset

class BarcodeScannerFragment : BaseFragment2(), ZXingScannerView.ResultHandler {
    override fun getLayout(): Int =
        R.layout.fragment_barcode_scanner
    override fun getMenu(): Int =
        0

    override fun handleResult(rawResult: Result?) {
        Log.e("Result", rawResult.toString())
        try {
            Log.e("encode file", rawResult?.rawBytes.toString())
            // Text that is not valid Base64 throws here and is reported by the catch block with
            // the same toast as a non-link result.
            val data = Base64.decode(rawResult?.text, Base64.DEFAULT)
            val charset = Charset.forName("UTF-8")
            val decode_file = String(data, charset)
            Log.e("decode_file", decode_file)

            // Any decoded text containing "http" anywhere is accepted as a video link.
            if(decode_file.contains("http")) {
                val intent =
                    Intent(activity, ScannerVideoPlayerActivity::class.java)
                intent.putExtra("video_url_link", decode_file)
                startActivity(intent)
            }


            else {
                ViewUtils2.toast(this, "Invalid QR code")

            }
        }
        catch (e: Exception) {
            e.printStackTrace()
            ViewUtils2.toast(this, "Invalid QR code")
        }
        // Runs after both the success and the failure paths, so the screen closes after one scan.
        activity?.finish()

    }


    override fun onPause() {
        super.onPause()
        requireView().requireViewById<ZXingScannerView>(R.id.barcodeScanner).setResultHandler(null)
        requireView().requireViewById<ZXingScannerView>(R.id.barcodeScanner).stopCamera()
    }

    override fun onResume() {
        super.onResume()
        requireView().requireViewById<ZXingScannerView>(R.id.barcodeScanner).setResultHandler(this)

        val zxingView = requireView().requireViewById<ZXingScannerView>(R.id.barcodeScanner)

        // Use the first back-facing camera; otherwise fall back to the last camera found
        var camera_id = -1
        val numberOfCameras = Camera.getNumberOfCameras()
        val cameraInfo = Camera.CameraInfo()
        // camera_id takes each index in turn and the loop stops at the first back-facing one; e.g.
        // front at 0 and back at 1 gives 1, while a device with no cameras leaves it at -1.
        for (i in 0 until numberOfCameras) {
            camera_id = i
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break
            }
        }

        // The handler thread is created only once and reused on later resumes.
        if (zxingView.cameraHandlerThread == null) {
            zxingView.cameraHandlerThread = me.dm7.barcodescanner.core.CameraHandlerThread(zxingView)
        }
        val cameraThread = zxingView.cameraHandlerThread!!
        // Posting to the thread's looper opens the camera on that thread instead of the main
        // thread.
        Handler(cameraThread.looper).post { cameraThread.startCamera(camera_id) }

    }

}
