/*
 * Shows a vertical timeline of a student's activity files, which are passed in through the
 * fragment arguments. onViewCreated reads the "activityDetails" list and the "activityName" string
 * and hands both to TimelineAdapter. The adapter inflates one item_timeline row per file. Each
 * row's line shape comes from its position through getItemViewType and is set once, when the
 * holder is created. Binding then sets the title, hides the date view and picks the marker icon
 * from the activity name.
 */
package app.communication.timeline

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import app.upload.model.StudentActivityFile
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.github.vipulasri.timelineview.TimelineView

class TimelineFragment : BaseFragment2() {

    override fun getLayout() = R.layout.common_list

    override fun getMenu() = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The keys must match the ones the caller puts in the bundle; both values are null when
        // the arguments or keys are missing.
        val fileList = arguments?.getParcelableArrayList<StudentActivityFile>("activityDetails")
        val tempActivityName = arguments?.getString("activityName")
        //now lets access the recycler  view param and populate the data
        val list = requireView().findViewById<RecyclerView>(R.id.commonList)
        // Tells RecyclerView that changing items never changes the list's own size, so it can skip
        // re-measuring it.
        list.setHasFixedSize(true)
        list.layoutManager = LinearLayoutManager(list.context)
        val adapter = TimelineAdapter(fileList, tempActivityName)
        list.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    class TimelineAdapter(private val all: ArrayList<StudentActivityFile>?, activityName: String?) :
        RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder>() {

        private var activityName: String? = null

        init {
            this.activityName = activityName
        }

        override fun getItemCount(): Int {
            return all!!.size
        }

        override fun getItemViewType(position: Int): Int {
            // The type depends on both the position and itemCount, so the first and last rows can
            // get line ends that differ from the middle rows.
            return TimelineView.getTimeLineViewType(position, itemCount)
        }

        inner class TimelineViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
            init {
                val timelineView = view.findViewById<TimelineView>(R.id.timelineView)
                // viewType arrives from getItemViewType through onCreateViewHolder, so the line
                // shape is fixed per holder, and RecyclerView reuses a holder only for rows of the
                // same type.
                timelineView.initLine(viewType)
            }
        }

        override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
            val timelineModel = all?.get(position)
            var textView = holder.itemView.findViewById<TextView>(R.id.timelineTitle)
            textView.text = timelineModel?.contentMasterName
            textView = holder.itemView.findViewById<TextView>(R.id.timelineDate)
            // findViewById on the date view matches that view itself, so the view hidden below is
            // the row's date field.
            val childTextView = textView.findViewById<TextView>(R.id.timelineDate)
            ViewUtils2.setVisibleGone(childTextView)
            // marker icon depends on the activity type
            if (activityName.equals("Listening", ignoreCase = true)) {
                holder.itemView.findViewById<TimelineView>(R.id.timelineView)
                    .setMarker(ViewUtils2.getDrawable(ViewUtils2.getContext(holder.itemView), R.drawable.ic_headset_mic_black_24dp))
            } else if (activityName.equals("Reading", ignoreCase = true)) {
                holder.itemView.findViewById<TimelineView>(R.id.timelineView)
                    .setMarker(ViewUtils2.getDrawable(ViewUtils2.getContext(holder.itemView), R.drawable.ic_reading_white_24dp))
            } else if (activityName.equals("Writing", ignoreCase = true)) {
                holder.itemView.findViewById<TimelineView>(R.id.timelineView)
                    .setMarker(ViewUtils2.getDrawable(ViewUtils2.getContext(holder.itemView), R.drawable.ic_writing_white_24dp))
            } else {
                holder.itemView.findViewById<TimelineView>(R.id.timelineView)
                    .setMarker(ViewUtils2.getDrawable(ViewUtils2.getContext(holder.itemView), R.drawable.ic_speaking_white_24dp))
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {
            // viewType is passed on so the new holder can set its timeline line shape at creation.
            return TimelineViewHolder(ViewUtils2.inflate(parent, R.layout.item_timeline), viewType)
        }
    }
}
