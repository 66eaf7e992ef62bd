/*
 * Permission groups keyed by attachment source, each array handed whole to one runtime permission
 * request. Capture asks for the camera, the microphone or both, always together with writing to
 * external storage. Picking from the device asks only for reading from external storage, so the
 * four picking arrays hold the same single permission.
 */
package app.assignedto

import android.Manifest

/**
 * The runtime permissions each attachment source needs: taking a photo, audio or video, and
 * picking an image, audio, video or other file from the device.
 */
object PermissionConstants {

    val IMAGE_CAPTURE_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val GALLERY_PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    val AUDIO_CAPTURE_PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val VIDEO_CAPTURE_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val AUDIO_PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    val VIDEO_PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    val FILE_PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
}
