/*
 * Four permission groups for attachments. Picking needs reading and writing storage. Capture needs
 * the camera, the camera with the microphone for video, or the microphone alone, each together
 * with writing to storage.
 */
package app.assignment.picker

import android.Manifest

/**
 * Permissions asked for before an attachment is picked from the device or captured.
 */
object PermissionRequests {
    val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val CAMERA = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val RECORD_VIDEO = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val MIC = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
