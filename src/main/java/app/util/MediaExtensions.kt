/*
 * Builds a Media from downloaded content, marked as downloaded and pointed at the stored video
 * path; the empty fields stay blank.
 */
package app.util

import app.activity.model2.Media
import app.data.download.ContentItem

/**
 * The downloaded content as a media file played from its local copy (the video path the download
 * stored).
 */
fun ContentItem.toMedia(): Media =
    Media(name, name, detailContentId, sequenceId, "", contentType, "", "").also {
        it.downloaded = true
        it.localPath = videoPath
    }
