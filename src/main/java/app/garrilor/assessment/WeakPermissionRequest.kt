/*
 * Lets the permission flow resume the camera request later without keeping the fragment alive. If
 * the fragment has already been collected, grant and proceed do nothing.
 */
package app.garrilor.assessment

import java.lang.ref.WeakReference

/**
 * Pending camera permission request that holds its fragment only weakly.
 */
class WeakPermissionRequest(
    fragment: CreateQuestionFragment,
    private val requestCode: Int
) : permissions.dispatcher.GrantableRequest {

    private val target: WeakReference<CreateQuestionFragment> = WeakReference(fragment)

    override fun grant() {
        target.get()?.openCamera(requestCode)
    }

    override fun proceed() {
        target.get()?.requestPermissions(
            CameraPermissionHelper.permissions,
            24
        )
    }

    override fun cancel() = Unit
}
