/*
 * Acts on the result of a location settings check made for a RegisterFragment. On success it
 * starts location updates through the owner's fused client, request and callback. When the user
 * can fix the settings, it opens the system resolution dialog on the owner's activity. When the
 * settings cannot be changed, it only logs. Any other status code does nothing.
 */
package app.register.flow

import android.content.IntentSender
import android.util.Log
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Result
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes

class LocationSettingsCallback<in R : Result>(private val owner: RegisterFragment) : ResultCallback<R> {
    override fun onResult(result: R) {
        // The cast assumes every result is a LocationSettingsResult; any other Result type throws
        // ClassCastException.
        val status = (result as LocationSettingsResult).status
        when (status.statusCode) {

            LocationSettingsStatusCodes.SUCCESS -> {
                Log.i("", "All location settings are satisfied.")

                try {
                    // Passing a null Looper delivers updates on the calling thread's looper.
                    owner.fusedLocationClient.requestLocationUpdates(
                        owner.locationRequest,
                        owner.locationCallback,
                        null /* Looper */
                    )
                } catch (sec: SecurityException) {
                    // A missing location permission surfaces as SecurityException and is reported
                    // by toast instead of crashing.
                    owner.toast("Permission not available")
                }
            }

            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                Log.i("", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ")

                // The outcome of the dialog comes back to the activity's onActivityResult under
                // request code 1.
                try {
                    // Show the dialog by calling startResolutionForResult()
                    status.startResolutionForResult(owner.activity, 1)
                } catch (e: IntentSender.SendIntentException) {
                    Log.i("", "PendingIntent unable to execute request.")
                }

            }

            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                val errorMessage = "Location settings are inadequate, and cannot be " +
                    "fixed here. Dialog not created."
                Log.i("", errorMessage)
            }
        }

    }
}
