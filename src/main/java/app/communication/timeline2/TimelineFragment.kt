/*
 * Shows level progress entries from NewCommunicationViewModel as a vertical timeline. onCreateView
 * builds the list and message label, and onActivityCreated then observes moduleLevels. Of each
 * successful triple, only the third list, the Progress entries, is used. A non-empty list replaces
 * the adapter's data and hides the message, while an empty one hides the list and shows an
 * empty-timeline message. Each row shows an enlarged level title, an optional smaller date line
 * and the completion percentage.
 */
package app.communication.timeline2

import android.os.Bundle
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.text.buildSpannedString
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assistant.data.Activity2.ActivityProgress
import app.assistant.data.Level
import app.assistant.data.Level.Progress
import app.communication.data.NewCommunicationViewModel
import app.result.Result
import app.util.hide
import app.util.inflate
import app.util.show
import com.brasaren.communicationlib.R
import kotlinx.android.synthetic.main.item_module_timeline.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class TimelineFragment : Fragment() {

    companion object

    private lateinit var timelineListView: RecyclerView
    private lateinit var lblMessage: TextView

    /**
     * Resolved lazily through Koin and first used in onActivityCreated.
     */
    private val commViewModel by viewModel<NewCommunicationViewModel>()

    /**
     * Non-success results change nothing on screen, and a success with null data throws at !!.
     */
    private val timelineObserver =
            Observer<Result<Triple<List<Level>, List<ActivityProgress>, List<Progress>>>> { result ->

                if (result is Result.Success) {
                    val timelineProgress = result.data!!.third
                    if (timelineProgress.isNotEmpty()) {
                        timelineListView.show()

                        // The cast holds because onCreateView installs a TimelineAdapter.
                        val adapter = timelineListView.adapter as TimelineAdapter
                        adapter.timelineData.clear()
                        adapter.timelineData.addAll(timelineProgress)

                        // A full-change notification is used because the whole list was replaced.
                        adapter.notifyDataSetChanged()

                        lblMessage.hide()
                    } else {
                        timelineListView.hide()
                        lblMessage.show()
                        lblMessage.setText(R.string.err_timeline_empty)
                    }
                }
            }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // lateinit views are only touched while they exist.
        commViewModel.moduleLevels.observe(viewLifecycleOwner, timelineObserver)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.recycler_view_with_progress, container, false)

        lblMessage = view.findViewById(R.id.lbl_message)
        val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)

        timelineListView = view.findViewById(R.id.recycler_view)
        timelineListView.layoutManager = LinearLayoutManager(context)
        timelineListView.adapter = TimelineAdapter()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The data list is filled by timelineObserver, which notifies the adapter after each
     * replacement.
     */
    class TimelineAdapter(val timelineData: ArrayList<Progress> = arrayListOf()) :
            RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder>() {

        override fun getItemCount(): Int = timelineData.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder =
                TimelineViewHolder(parent.inflate(R.layout.item_module_timeline))

        override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
            val progress = timelineData[position]

            holder.itemView.levelName.text = buildSpannedString {
                // Level
                val levelSpan = RelativeSizeSpan(1.2f)
                // The start is taken before the append, so the span covers only the title: if the
                // title is 8 characters long, the 1.2x size applies to 0..8.
                val levelStart = length
                append(holder.itemView.context.getString(R.string.temp_module_title, progress.level))
                setSpan(levelSpan, levelStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                // Date on a smaller second line
                if (!progress.strDate.isNullOrEmpty()) {
                    // Only reached when strDate is non-null and non-empty, so rows without a date
                    // get no second line and no trailing newline.
                    append("\n")
                    val dateSpan = RelativeSizeSpan(0.8f)
                    // Taken after the newline, so only the date text is shrunk: with an
                    // 8-character title, the date starts at 9.
                    val dateStart = length
                    append(progress.strDate)
                    setSpan(dateSpan, dateStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }

            // Percentage completed
            holder.itemView.levelCompletionPercent.text = "${progress.percentage}%"
        }

        class TimelineViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }
}
