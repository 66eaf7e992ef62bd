/*
 * Holds the contacts read permission as an array for permission requests.
 */
package app.contacts

import android.Manifest

object ContactPermissions {
    val PERMISSIONS = arrayOf(Manifest.permission.READ_CONTACTS)
}
