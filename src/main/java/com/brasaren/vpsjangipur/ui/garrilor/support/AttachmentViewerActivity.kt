/*
 * Shows an attachment in a dialog-sized window, choosing a viewer from the type passed in the
 * intent extras. Callers build the intent with newIntent, and initView reads it back. YouTube and
 * Drive links are handed to an external app, while image, video, PDF and audio types are embedded
 * as a fragment in the container. The window and its container are both sized to 90% of the screen
 * width and 70% of its height.
 */
package com.brasaren.vpsjangipur.ui.garrilor.support

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Toast

import androidx.fragment.app.Fragment

import app.attachment.AudioViewerFragment
import app.attachment.ExoPlayerFragment
import app.attachment.ImageViewerFragment
import app.attachment.PdfViewerFragment
import app.base.BaseActivity

import com.brasaren.vpsjangipur.R

import org.jetbrains.anko.intentFor

class AttachmentViewerActivity : BaseActivity() {

    companion object {

        /**
         * These keys must match the ones initView reads back, including the mixed-case content_Id
         * key.
         */
        fun newIntent(
            context: Context,
            url: String,
            mimeType: String,
            contentId: String
        ): Intent {
            return context.intentFor<AttachmentViewerActivity>(
                "attachment_url" to url,
                "attachment_type" to mimeType,
                "content_Id" to contentId
            )
        }
    }

    override fun getLayout(): Int = R.layout.activity_attachment

    override fun getMenuRes(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        val dm = resources.displayMetrics
        val width = dm.widthPixels
        val height = dm.heightPixels

        // On a 1080 x 1920 display this sizes the window to 972 x 1344 pixels.
        val leftMargin = (width * 0.9).toInt()
        val heightMargin = (height * 0.7).toInt()
        window.setLayout(leftMargin, heightMargin)

        super.onCreate(savedInstanceState)
    }

    override fun initView(state: Bundle?) {
        val attachmentType: String? = intent.getStringExtra("attachment_type")
        val attachmentUrl: String? = intent.getStringExtra("attachment_url")
        val label: String? = intent.getStringExtra("content_Id")

        // A missing type or URL crashes the activity instead of showing a message.
        if (attachmentType.isNullOrEmpty() || attachmentUrl.isNullOrEmpty())
            throw RuntimeException("Invalid parameters [$attachmentType, $attachmentUrl]")

        if (attachmentType == "youtube" || attachmentType == "drive") {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(attachmentUrl)))
            finish()
        } else {
            // Matching is a case-insensitive substring test taken in order, so types such as
            // video/mp4 or application/pdf select their viewer. When a type contains more than one
            // keyword, the first one in this list wins.
            val fragment: Fragment? = when {
                attachmentType.contains("image", true) -> ImageViewerFragment.newInstance(
                    attachmentUrl
                )
                attachmentType.contains("video", true) -> ExoPlayerFragment.newInstance(
                    attachmentUrl,
                    label
                )
                attachmentType.contains("pdf", true) -> PdfViewerFragment.newInstance(attachmentUrl)
                attachmentType.contains("audio", true) -> AudioViewerFragment.newInstance(
                    attachmentUrl
                )
                else -> null
            }

            val frameLayout: FrameLayout = findViewById(R.id.attachment_container)
            val layoutParams: FrameLayout.LayoutParams =
                frameLayout.layoutParams as FrameLayout.LayoutParams

            // The container gets the same 90% by 70% size as the window, recomputed from the
            // display metrics.
            val dm = resources.displayMetrics
            val heightMargin: Int = (0.7 * dm.heightPixels).toInt()
            layoutParams.height = heightMargin

            val leftMargin = (0.9 * dm.widthPixels).toInt()
            layoutParams.width = leftMargin
            frameLayout.layoutParams = layoutParams

            if (fragment == null)
                Toast.makeText(this, "Attachment type not supported", Toast.LENGTH_SHORT).show()
            else if (state == null)
                supportFragmentManager.beginTransaction()
                    .add(R.id.attachment_container, fragment)
                    .commit()

        }

        findViewById<ImageButton>(R.id.imgBtnCloseAttachment).setOnClickListener { finish() }
    }


}
