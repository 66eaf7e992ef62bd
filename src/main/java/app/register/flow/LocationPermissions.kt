/*
 * Holds the coarse and fine location permission names so they can be requested together.
 */
package app.register.flow

import android.Manifest

/**
 * Location Permissions
 *
 */
object LocationPermissions {
    val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
}
