/*
 * Three permission groups for one form: recording audio together with writing to storage, reading
 * and writing files, and the camera alone with no storage permission.
 */
package app.assignment.detail

import android.Manifest

/**
 * The runtime permissions the library content form asks for: recording audio, reading and writing
 * files, and taking a photo.
 */
object Permissions {
    val PERMISSIONS_AUDIO = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val PERMISSIONS_FILES = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val PERMISSIONS_CAMERA = arrayOf(Manifest.permission.CAMERA)
}
