/*
 * Shows a swipe-to-refresh list of timeline entries that the view model loads. Each start triggers
 * onRefresh, which checks the network and asks the view model to load. Results come back through
 * the timelineOutcome2 LiveData to outcomeObserver. The observer drives the refresh spinner, shows
 * a toast and the empty state on failure, and on success puts completed entries ahead of
 * incomplete ones in the adapter. TimelineAdapter binds each entry's module level, formatted
 * completion date, percentages and up to four skill rows, each row tied to a fixed list position.
 */
package app.communication.timeline

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.classroom.activity.DashboardViewModel as ViewModelRepository3
import app.activity.model.ActivityDetail
import app.activity.model.ActivityResponse
import app.base2.MvvmFragment
import app.result.Result
import app.util.resString
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.setDrawable
import app.util.show
import app.util.showToast
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.common_list.*
import kotlinx.android.synthetic.main.item_communicationtimeline.view.*
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.concurrent.TimeoutException

class TimelineFragment2 : MvvmFragment<ViewModelRepository3>(), SwipeRefreshLayout.OnRefreshListener {

  override fun getLayout(): Int = R.layout.common_list

  override fun getMenu(): Int = 0

  override fun onRefresh() {
    // The network is checked first, so loadTimeline is never called offline. The user gets a
    // toast, and the swipe spinner is reset here.
    if (isNetworkAvailable(context!!)) {
      mViewModel.loadTimeline()
    } else {
      showToast(this, R.string.err_no_internet)
      isProcessing(false)
    }
  }

  override fun onStart() {
    super.onStart()
    // Runs each time the fragment starts, including on return from the background, so the timeline
    // is reloaded every time it becomes visible.
    onRefresh()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The view model is scoped to this fragment. It must be assigned here because onStart and
    // onActivityCreated both read mViewModel.
    mViewModel = ViewModelProviders.of(this)
      .get(ViewModelRepository3::class.java)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    commonSwipeRefresh
      .setOnRefreshListener(this)
    commonList.apply {
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(context)
      // The observer casts commonList.adapter to TimelineAdapter, so the success branch depends on
      // this adapter type.
      adapter = TimelineAdapter()
    }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    mViewModel.timelineOutcome2.apply {
      // Removing the observer first keeps the same observer from being registered twice if
      // onActivityCreated runs again for this fragment instance.
      removeObserver(outcomeObserver)
      observe(this@TimelineFragment2, outcomeObserver)
    }
  }

  override fun isProcessing(processing: Boolean) {
    commonSwipeRefresh.isRefreshing = processing
  }

  /**
   * Hides the list and shows the message view. The success branch undoes this by showing the list
   * and hiding the message again.
   */
  fun showEmptyState() {
    commonList.hide()
    commonMessage.show()
    commonMessage.setDrawable(R.drawable.ic_timeline_white_24dp)
    commonMessage.apply { text = resString(R.string.msg_empty_timeline) }
  }

  override fun showMessage(messageRes: Int) {
    showToast(this, messageRes)
  }

  /**
   * Scratch list that gathers one response's entries before they are copied into the adapter.
   */
  private val timelineItems = ArrayList<ActivityDetail>()

  /**
   * Handles the three Result variants: Progress sets the spinner, Failure reports the error and
   * shows the empty state, and Success fills the list.
   */
  private val outcomeObserver = Observer<Result<ActivityResponse>> {
    when (it) {
      is Result.Progress -> {
        isProcessing(it.loading)
      }
      is Result.Failure -> {
        // Connection and timeout errors map to the no-internet message, and an unresolved host
        // maps to the server-host message. Any other exception, including a non-network one, maps
        // to the empty-data message.
        showMessage(
          when (it.e) {
            is ConnectException,
            is TimeoutException,
            is SocketTimeoutException -> R.string.msg_no_internet
            is UnknownHostException -> R.string.err_server_host
            else -> R.string.err_empty_data
          }
        )
        // After a failure the list is hidden even if earlier data was on screen.
        showEmptyState()
      }
      is Result.Success -> {
        val response3 = it.data!!
          .responseList
        // When both lists are empty, the early return leaves the adapter's previous contents in
        // place, though the list is hidden.
        if (
          response3.complete.isEmpty() &&
          response3.incomplete.isEmpty()
        ) {
          showEmptyState()
          return@Observer
        }
        commonList.show()
        commonMessage.hide()
        // Clearing first means a repeated refresh does not duplicate rows. For example, 2 complete
        // and 3 incomplete entries give 5 rows, with the complete ones at positions 0 and 1.
        timelineItems.clear()
        if (response3.complete.isNotEmpty()) {
          response3.complete.forEach {
            timelineItems.add(it)
          }
        }
        if (response3.incomplete.isNotEmpty()) {
          response3.incomplete.forEach {
            timelineItems.add(it)
          }
        }
        (commonList.adapter as TimelineAdapter).apply {
          // The adapter keeps its own list, so the items are copied in. notifyDataSetChanged then
          // redraws every row.
          contents.clear()
          contents.addAll(timelineItems)
          notifyDataSetChanged()
        }
      }
    }
  }

  /**
   * contents is public and mutable. It is filled by the fragment's observer and read by position
   * during binding.
   */
  class TimelineAdapter(
    val contents: ArrayList<ActivityDetail> = arrayListOf()
  ) : RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder>() {

    override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
    ) = TimelineViewHolder(inflate(parent, R.layout.item_communicationtimeline))

    override fun getItemCount() = contents.size

    override fun onBindViewHolder(
      holder: TimelineViewHolder,
      position: Int
    ) {
      // Views are recycled, so every skill row below is explicitly shown or hidden for each item.
      val item = contents[position]
      holder.itemView.run {
        timelineDate.hide()
        timelineTitle.text = "Module ${item.level}"

        // Reformat the completion date for display
        var simpleDateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The completion date must match the year-month-day hours:minutes:seconds pattern, or
        // parse throws ParseException. It is reformatted as day, full month name, year, using the
        // default locale.
        var date1 = simpleDateFormatter.parse(item.completionDate)

        val timestamp = date1
        val monthDate = SimpleDateFormat("dd MMMM yyyy").format(timestamp)

        tv_date.text = monthDate.toString()

        assessmentOutcome.text = item.assessmentPercent.toString() + "%"
        timelineTime.text = item.percent.toString() + "%"

        // The skill slots are fixed by position: index 0 Reading, 1 Listening, 2 Speaking, 3
        // Writing, compared ignoring case. A row appears only when an entry with that description
        // sits at its index.
        if (item.activityDtls[0].activityDescription.equals("Reading", true)) {
          var read = item.activityDtls[0]
          timelineReadingTime.text = "${read.percentage}%"
          // For status "I", a green check is shown when the percentage's text is exactly "100".
          // For any other status the row's drawables are not changed here.
          if (item.status == "I") {
            if (read.percentage.toString() == "100") {
              timelineReadingTime.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_check_circle_green_24dp, // left
                0, // top
                0, // right
                0     // bottom
              )
            } else {
              // Clearing the drawable removes a check left by a recycled view.
              timelineReadingTime.setCompoundDrawablesWithIntrinsicBounds(
                0, // left
                0, // top
                0, // right
                0     // bottom
              )
            }
          }
          ll_Readingtimeline.show()
          timelineReadingTitle.text = read.activityDescription
        } else {
          ll_Readingtimeline.hide()
        }

        // The size check keeps the index-1 lookup in range for entries with only one activity.
        if (item.activityDtls.size > 1 && item.activityDtls.get(
            1
          ).activityDescription.equals("Listening", true)
        ) {
          var listen = item.activityDtls.get(1)
          timelineListeningTime.text = "${listen.percentage}%"
          if (item.status == "I") {
            if (listen.percentage.toString() == "100") {
              timelineListeningTime.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_check_circle_green_24dp, // left
                0, // top
                0, // right
                0     // bottom
              )
            } else {
              timelineListeningTime.setCompoundDrawablesWithIntrinsicBounds(
                0, // left
                0, // top
                0, // right
                0     // bottom
              )
            }
          }
          ll_Listeningtimeline.show()
          timelineListeningTitle.text = listen.activityDescription
        } else {
          ll_Listeningtimeline.hide()
        }

        // Same pattern as Listening, at index 2 and requiring more than two activities.
        if (item.activityDtls.size > 2 && item.activityDtls.get(
            2
          ).activityDescription.equals("Speaking", true)
        ) {
          var speak = item.activityDtls.get(2)
          timelineSpeakingTime.text = "${speak.percentage}%"
          if (item.status == "I") {
            if (speak.percentage.toString() == "100") {
              timelineSpeakingTime.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_check_circle_green_24dp, // left
                0, // top
                0, // right
                0     // bottom
              )
            } else {
              timelineSpeakingTime.setCompoundDrawablesWithIntrinsicBounds(
                0, // left
                0, // top
                0, // right
                0     // bottom
              )
            }
          }
          ll_Speakingtimeline.show()
          timelineSpeakingTitle.text = speak.activityDescription
        } else {
          ll_Speakingtimeline.hide()
        }

        // Same pattern again at index 3, so Writing appears only when there are at least four
        // activities.
        if (item.activityDtls.size > 3 && item.activityDtls.get(
            3
          ).activityDescription.equals("Writing", true)
        ) {
          var writing = item.activityDtls.get(3)
          timelineWritingTime.text = "${writing.percentage}%"
          if (item.status == "I") {
            if (writing.percentage.toString() == "100") {
              timelineWritingTime.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_check_circle_green_24dp, // left
                0, // top
                0, // right
                0     // bottom
              )
            } else {
              timelineWritingTime.setCompoundDrawablesWithIntrinsicBounds(
                0, // left
                0, // top
                0, // right
                0     // bottom
              )
            }
          }
          ll_Writingtimeline.show()
          timelineWritingTitle.text = writing.activityDescription
        } else {
          ll_Writingtimeline.hide()
        }

      }

    }

    /**
     * Has no fields of its own; binding looks up the child views through itemView.
     */
    inner class TimelineViewHolder(view: View) : RecyclerView.ViewHolder(view)
  }
}
