/*
 * Groups the external-storage write permission into an array, the form Android's permission
 * request calls take.
 */
package app.contest.admin

import android.Manifest

object Permissions {
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
