package app.assignment.picker

import android.Manifest

/**
 * Permissions asked for before a file is picked from the device.
 */
object PermissionRequests {
    val FILE_PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
