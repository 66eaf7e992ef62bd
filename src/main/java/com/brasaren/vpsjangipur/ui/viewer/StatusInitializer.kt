/*
 * Fills a Media.Status2 record for the media in VideoPlayerFragment. Ids come from the fragment's
 * activity and content, times come from the calendar and the fragment, and the duration comes from
 * the player's current position.
 */
package com.brasaren.vpsjangipur.ui.viewer

import app.activity.model2.Media
import com.google.android.exoplayer2.SimpleExoPlayer
import java.util.Calendar
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class StatusInitializer(private val mSummary: SimpleExoPlayer ,
    private val mCal: Calendar ,
        private val mStudId: Int,
        private val media: Media,
        private val fragment: VideoPlayerFragment,
        private val status: String
) : Lambda<kotlin.Unit>(1), Function1<Media.Status2, kotlin.Unit>{
    override fun invoke(mStatus: Media.Status2) {
        // Missing activity or content ids are stored as 0.
        mStatus.activityId = fragment.mActivity?.id?.toInt() ?: 0
        mStatus.contentMasterId = fragment.mContent?.id?.toInt() ?: 0
        // lastUpdateTs and endTs both take the same calendar instant.
        mStatus.lastUpdateTs = mCal.timeInMillis
        mStatus.setStatus(status)
        mStatus.startTs = fragment.mStartTime
        mStatus.endTs = mCal.timeInMillis
        mStatus.studentId = mStudId
        mStatus.contentDetailId = media.detailId
        mStatus.duration = mSummary.currentPosition
    }
}
