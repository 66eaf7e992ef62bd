/*
 * Shows one media item from the intent in R.id.container, picking a video, image or PDF fragment
 * by its file type, compared without regard to case. PDFs need the storage permissions. When they
 * are missing, a MediaPermissionRequest is parked in StoragePermissions.pendingRequest, and
 * onRequestPermissionsResult calls its grant only if every permission was granted. Unknown types
 * only show a toast and leave the container empty.
 */
package com.brasaren.vpsjangipur.ui.viewer

import android.os.Bundle
import android.widget.Toast
import androidx.core.app.ActivityCompat
import app.activity.model2.Media
import app.attachment.ExoPlayerFragment
import app.attachment.ImageViewerFragment
import app.attachment.MediaPermissionRequest
import app.attachment.PdfViewerFragment
import app.attachment.StoragePermissions
import app.base.BaseActivity
import com.brasaren.vpsjangipur.R
import permissions.dispatcher.PermissionUtils

class MediaViewerActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // This checks the container rather than savedInstanceState, so a fragment already restored
        // after recreation is kept and not added twice.
        if (supportFragmentManager.findFragmentById(R.id.container) != null) return
        var selectedMedia = intent.getParcelableExtra<app.activity.model2.Media>("com.brasaren.vpsjangipur:EXTRA_SELECTED_SUGGESTION")!!
        if (selectedMedia.fileType.equals("video", true)) {
            val fragment = ExoPlayerFragment.newInstance(selectedMedia.filePath, "")
            supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
        } else if (selectedMedia.fileType.equals("image", true)) {
            val fragment = ImageViewerFragment.newInstance(selectedMedia.filePath)
            supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
        } else if (selectedMedia.fileType.equals("pdf", true)) {

            when {
                PermissionUtils.hasSelfPermissions(this, *StoragePermissions.storagePermissions) -> showPdf(selectedMedia)
                else -> {
                    // The PDF is shown once the storage permissions are granted (request code 25)
                    StoragePermissions.pendingRequest =
                        MediaPermissionRequest(this, selectedMedia)
                    ActivityCompat.requestPermissions(this,
                        StoragePermissions.storagePermissions, 25)
                }
            }
        } else {
            Toast.makeText(this, "Cannot view this content", Toast.LENGTH_SHORT).show()
        }

    }
    /**
     * Called directly when permission is already held. It adds rather than replaces, so it relies
     * on the container being empty.
     */
    fun showPdf(selectedMedia: Media) {
        val fragment = PdfViewerFragment.newInstance(selectedMedia.filePath)
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only request code 25 is handled, matching the request made in initView.
        if (requestCode == 25) {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                if (StoragePermissions.pendingRequest != null) {
                    StoragePermissions.pendingRequest!!.grant()
                }
            }

            // Cleared whether the permissions were granted or denied, so a request from a denied
            // prompt is never granted later.
            StoragePermissions.pendingRequest = null

        }
    }

    override fun getLayout(): Int = R.layout.common_container

    override fun getMenuRes(): Int = 0
}
