/*
 * Holds the permission array requested for camera access, which contains only CAMERA.
 */
package app.redeem

import android.Manifest

object PermissionConstants {

    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
}
