/*
 * Opens the camera for a fragment right away when all three permissions are already held.
 * Otherwise it stores a pending request and asks the system for them.
 */
package app.garrilor.assessment

import android.Manifest
import permissions.dispatcher.PermissionUtils

/**
 * Opens the camera when the camera and storage permissions are granted, otherwise requests them.
 */
object CameraPermissionHelper {

    val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Set only on the path where permissions are missing. It holds the fragment weakly, so this
     * object does not keep it alive.
     */
    var pendingRequest: permissions.dispatcher.GrantableRequest? = null

    fun openCameraWithPermissionCheck(fragment: CreateQuestionFragment, requestCode: Int) {
        val context = fragment.requireActivity()
        if (PermissionUtils.hasSelfPermissions(context, *permissions)) {
            fragment.openCamera(requestCode)
        } else {
            pendingRequest = WeakPermissionRequest(fragment, requestCode)
            fragment.requestPermissions(permissions, 24)
        }
    }
}
