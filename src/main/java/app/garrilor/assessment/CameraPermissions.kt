/*
 * Lists the camera and storage permissions that must all be granted before capturing a photo
 * answer.
 */
package app.garrilor.assessment

import android.Manifest

internal object CameraPermissions {
    val CAMERA_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
}
