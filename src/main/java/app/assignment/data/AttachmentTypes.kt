/*
 * Maps a free-form content-type string to one of a fixed set of attachment kinds. Each kind
 * carries an icon resource, a message string resource and a short type label. Callers reach the
 * resolver through RESOLVER and then read those values from the enum constant it returns.
 */
package app.assignment.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.brasaren.vpsjangipur.R

interface AttachmentTypes {
	@Suppress("unused")
	enum class AttachmentType (
		@DrawableRes val iconResId: Int,
		@StringRes val messageResId: Int,
		val type: String) {
		IMAGE(
			R.drawable.ic_image_white_24dp,
			R.string.msg_image_attached,
			"image"
		),
		VIDEO(
			R.drawable.ic_videocam_white_24dp,
			R.string.msg_video_attached,
			"video"
		),
		AUDIO(
			R.drawable.ic_audiotrack_white_24dp,
			R.string.msg_audio_attached,
			"audio"
		),
		TEXT(
			R.drawable.ic_text_file_white_24dp,
			R.string.msg_file_attached,
			"text"
		),
		ATTACHMENT(
			R.drawable.ic_attach_file_white_24dp,
			R.string.msg_file_attached,
			"pdf/doc"
		),
		DRIVE(
			  R.drawable.drive,
			R.string.msg_file_attached,
			"drive"
		),
		YOUTUBE(
				R.drawable.youtube,
				R.string.msg_file_attached,
				"youtube"
		),
		/**
		 * NONE carries 0 in place of both resource ids, and the resolver returns it only for a
		 * null or empty content type.
		 */
		NONE(0, 0, "none")
	}

	companion object {
		val RESOLVER = AttachmentTypeResolver
	}

	object AttachmentTypeResolver {
		fun resolve(contentType: String?): AttachmentType {
			// Checks run top to bottom as case-insensitive substring matches, so the first hit
			// wins: "video/mp4" gives VIDEO, while "application/pdf" matches none and falls
			// through to ATTACHMENT.
			return when {
				contentType.isNullOrEmpty() -> AttachmentType.NONE
				contentType.contains("image", true) -> AttachmentType.IMAGE
				contentType.contains("video", true) -> AttachmentType.VIDEO
				contentType.contains("audio", true) -> AttachmentType.AUDIO
				contentType.contains("text", true) -> AttachmentType.TEXT
				contentType.contains("drive", true) -> AttachmentType.DRIVE
				contentType.contains("youtube", true) -> AttachmentType.YOUTUBE
				else -> AttachmentType.ATTACHMENT
			}
		}
	}
}
