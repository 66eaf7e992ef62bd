/*
 * Holds the two storage permissions that are requested together, plus one shared pending-request
 * slot.
 */
package app.attachment

import android.Manifest

object StoragePermissions {

    val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    var pendingRequest: permissions.dispatcher.GrantableRequest? = null

}
