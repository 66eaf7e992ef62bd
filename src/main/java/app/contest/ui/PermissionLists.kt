/*
 * Holds fixed permission arrays to request together. The order inside each array is the order in
 * which results come back.
 */
package app.contest.ui

import android.Manifest

class PermissionLists {
    companion object {
        /**
         * Audio first, then write and read storage.
         */
        val recordAudioAndStorage = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        /**
         * Camera plus both storage permissions.
         */
        val cameraAndStorage = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        /**
         * Holds the same two entries as storageOnlyPermissions.
         */
        val storagePermissions =  arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        /**
         * Holds the same set as recordAudioAndStorage, but with audio last, so result indices
         * differ.
         */
        val storageAndAudio =  arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        )

        val storageOnlyPermissions =  arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        /**
         * Holds the single entry RECORD_AUDIO.
         */
        val audioPermission =  arrayOf(
            Manifest.permission.RECORD_AUDIO
        )
    }
}
