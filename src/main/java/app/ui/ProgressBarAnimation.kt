/*
 * Animates a ProgressBar between two float progress values. Each frame's value comes from
 * SpannableHelper.interpolate and is written to the bar as an Int.
 */
package app.ui

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar
import app.utils.SpannableHelper
import java.lang.ref.WeakReference

class ProgressBarAnimation(progressBar: ProgressBar, private val startProgress: Float, private val endProgress: Float) :
    Animation() {
    /**
     * Held weakly so the animation does not keep the bar alive; once the bar is collected, frames
     * do nothing.
     */
    private val progressBarRef: WeakReference<ProgressBar> = WeakReference(progressBar)

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        super.applyTransformation(interpolatedTime, t)
        val value = SpannableHelper.interpolate(endProgress, startProgress, interpolatedTime, startProgress)
        // toInt truncates toward zero, so a frame value of 49.9 shows as 49.
        progressBarRef.get()?.progress = value.toInt()
    }
}
