/*
 * Groups of Android runtime permissions, one for each way of attaching a file, each requested
 * together in one call. Capturing needs the camera, the microphone or both, plus writing to
 * external storage. Every picking option needs only reading from storage, so those arrays have the
 * same contents but stay separate, one per option.
 */
package app.assessment2

import android.Manifest

/**
 * The permission sets the answer-sheet upload asks for before each way of attaching a file.
 */
object AttachPermissions {
    val take = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val select = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    val videoRec = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val audioRec = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val videoSelect = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    val audioSelect = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    val add = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
}
