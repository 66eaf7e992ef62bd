// Small working replacement for MaterialShowcaseView (not served): only the members this app calls;
// written from the callers. After the delay, a dimmed layer over the activity shows the content text
// below the target and a dismiss button. A single-use id makes it show only once: it is remembered in
// shared preferences when it shows.
package uk.co.deanwild.materialshowcaseview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Attaches itself as a full-screen child of the activity's decor view once the delay has passed,
 * placing the panel by the target's window position plus its height. Unlike the library, which
 * cuts a highlighted shape around the target, this stub dims the whole screen and leaves no
 * cutout.
 */
class MaterialShowcaseView private constructor(private val activity: Activity) : FrameLayout(activity) {

    private var target: View? = null
    private var contentText: CharSequence = ""
    private var dismissText: CharSequence = ""
    private var delayMillis = 0L
    private var singleUseId: String? = null

    private val prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun show() {
        if (alreadyShown()) return
        Handler(Looper.getMainLooper()).postDelayed({
            if (activity.isFinishing || alreadyShown()) return@postDelayed
            singleUseId?.let { prefs.edit().putBoolean(it, true).apply() }
            setBackgroundColor(Color.argb(200, 0, 0, 0))
            val location = IntArray(2)
            target?.getLocationInWindow(location)
            val panel = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(TextView(context).apply {
                    text = contentText
                    setTextColor(Color.WHITE)
                })
                addView(Button(context).apply {
                    text = dismissText
                    setOnClickListener { dismiss() }
                })
            }
            addView(panel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP).apply {
                topMargin = location[1] + (target?.height ?: 0)
            })
            (activity.window.decorView as ViewGroup).addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }, delayMillis)
    }

    private fun alreadyShown() = singleUseId?.let { prefs.getBoolean(it, false) } ?: false

    private fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }

    class Builder(activity: Activity) {
        private val view = MaterialShowcaseView(activity)

        fun setTarget(target: View) = apply { view.target = target }

        fun setDismissText(dismissText: CharSequence) = apply { view.dismissText = dismissText }

        fun setContentText(contentText: CharSequence) = apply { view.contentText = contentText }

        fun setDelay(delayMillis: Int) = apply { view.delayMillis = delayMillis.toLong() }

        fun singleUse(showcaseId: String) = apply { view.singleUseId = showcaseId }

        fun show() = view.show()
    }

    private companion object {
        const val PREFS_NAME = "material_showcaseview_prefs"
    }
}
