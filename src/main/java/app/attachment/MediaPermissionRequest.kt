/*
 * Wraps one Media for a storage-permission check: grant shows it as a PDF in the viewer activity,
 * and proceed asks for both storage permissions.
 */
package app.attachment

import androidx.core.app.ActivityCompat
import app.activity.model2.Media
import com.brasaren.vpsjangipur.ui.viewer.MediaViewerActivity
import java.lang.ref.WeakReference

class MediaPermissionRequest(activity: MediaViewerActivity, private val media: Media) : permissions.dispatcher.GrantableRequest {

    /**
     * Held weakly, so a request parked in StoragePermissions.pendingRequest does not keep the
     * activity alive; once the activity is gone, each callback does nothing.
     */
    private val activityRef: WeakReference<MediaViewerActivity> = WeakReference(activity)

    // Permission available: show the media
    override fun grant() {
        activityRef.get()?.showPdf(media)
    }

    // Ask for the storage permissions
    override fun proceed() {
        activityRef.get()?.let {
            ActivityCompat.requestPermissions(it, StoragePermissions.storagePermissions, 25)
        }
    }

    override fun cancel() {
    }
}
