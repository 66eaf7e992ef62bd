/*
 * Intro screen shown before a benchmark test. It builds a two-line header with a bold title and a
 * smaller subtitle, and lists the test's activities from the fragment arguments in a RecyclerView.
 * The Begin and Skip buttons are forwarded to the host, which must implement OnBeginTestListener,
 * checked in onAttach and cleared in onDetach. ActivityAdapter gives each row a colour from a
 * ColorPalette and an icon chosen by the activity's description.
 */
package app.benchmark.question

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import app.benchmark.Benchmark
import app.ui.ColorPalette
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.google.android.material.button.MaterialButton

class MibtIntroFragment : BaseFragment2() {
    private var listener: OnBeginTestListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is OnBeginTestListener) {
            throw RuntimeException(context.toString() + " must implement OnBeginTestListener")
        }
        listener = context
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun getLayout(): Int = R.layout.fragment_mibt_intro

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Draw the header
        val header = requireView().findViewById<TextView>(R.id.mibtIntroHeader)
        val builder = SpannableStringBuilder()
        val boldSpan = StyleSpan(Typeface.BOLD)
        // The start is recorded before appending, so only the title is bold. The newline appended
        // after setSpan stays outside the span, and the subtitle span of 0.70 draws that line at
        // 70% of the normal text size.
        val boldStart = builder.length
        builder.append("M.E.B.T")
        builder.setSpan(boldSpan, boldStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append("\n")
        val span = RelativeSizeSpan(.70f)
        val length = builder.length
        builder.append("Maple Grove Academy Benchmark Test")
        builder.setSpan(span, length, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ViewUtils2.setText(header, SpannedString(builder))

        // Load the skills
        val args = arguments
        if (args != null) {
            // With arguments present, a missing activity list makes "!!" throw; with no arguments
            // at all, the list stays empty.
            val activities = args.getParcelableArrayList<Benchmark.Activity>("com.brasaren.vpsjangipur:BUNDLE_ACTIVITIES")!!
            // Fixed size tells the RecyclerView that adapter changes do not resize it, and the
            // layout animation fades the rows in as they first appear.
            requireView().findViewById<RecyclerView>(R.id.mibtActivityList).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(R.id.mibtActivityList).layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
            requireView().findViewById<RecyclerView>(R.id.mibtActivityList).adapter = ActivityAdapter(activities)
        }

        // Begin or skip the test
        requireView().findViewById<MaterialButton>(R.id.btnBeginTest).setOnClickListener { listener?.onBeginTest() }
        // Both buttons go through listener, which is null after onDetach, so a click then does
        // nothing.
        requireView().findViewById<MaterialButton>(R.id.btnSkipTest).setOnClickListener { listener?.onSkipTest() }
    }

    override fun getMenu(): Int = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }

    internal class ActivityAdapter(private val activities: ArrayList<Benchmark.Activity>) : RecyclerView.Adapter<ActivityAdapter.ActivityViewHolder>() {
        /**
         * The palette is asked for its next colour on every bind, not per position, so a row's
         * colour depends on the order of binds.
         */
        private val mColors: ColorPalette
        override fun getItemCount(): Int {
            return activities.size
        }

        override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {
            // The icon is picked by a case-insensitive match of activityDesc against four skill
            // names; any other description gives resource id 0, so no icon is set.
            val activity2 = activities[position]
            (holder.itemView.findViewById<View>(R.id.mibtActivityBackground) as ImageView).setBackgroundColor(mColors.nextColor())
            (holder.itemView.findViewById<View>(R.id.mibtActivityIcon) as ImageView).setImageResource(
                    if (activity2.activityDesc.equals("Reading", ignoreCase = true)) R.drawable.ic_reading_white_24dp
                    else if (activity2.activityDesc.equals("Listening", ignoreCase = true)) R.drawable.ic_listening_white_24dp
                    else if (activity2.activityDesc.equals("Speaking", ignoreCase = true)) R.drawable.ic_speaking_white_24dp
                    else if (activity2.activityDesc.equals("Writing", ignoreCase = true)) R.drawable.ic_writing_white_24dp
                    else 0)
            (holder.itemView.findViewById<View>(R.id.mibtActivityName) as TextView).text = activity2.activityDesc
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
            return ActivityViewHolder(ViewUtils2.inflate(parent, R.layout.item_mibt_activity))
        }

        /**
         * The holder keeps no view references; each bind looks up its views with findViewById.
         */
        inner class ActivityViewHolder(v: View) : RecyclerView.ViewHolder(v)

        init {
            mColors = ColorPalette.DEFAULT
        }
    }

    /**
     * Implemented by the host Context; onBeginTest and onSkipTest are called from the Begin and
     * Skip buttons.
     */
    interface OnBeginTestListener {
        fun onBeginTest()
        fun onSkipTest()
    }

}
