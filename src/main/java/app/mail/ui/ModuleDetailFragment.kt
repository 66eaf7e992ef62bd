/*
 * Shows one level module's details (header, start date, completion, assessment button) and the
 * module's activities as a list whose items unlock by progress. It uses a DashboardViewModel
 * shared with the host activity. The calls must run in order: onCreate reads the arguments and
 * gets the view model, onViewCreated builds the headers and the adapter, onActivityCreated
 * attaches both observers, and onStart asks for the activities. A successful activities result
 * triggers loadTimeline. The timeline result then writes per-activity percentages into the
 * activities by description and copies them into the adapter.
 */
package app.mail.ui

import android.os.Bundle
import android.text.SpannedString
import android.view.View
import android.view.ViewGroup
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.scale
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.activity.model.ActivityResponse
import app.activity.model3.Activity as Activity2
import app.activity.model3.Level
import app.base2.MvvmFragment
import app.classroom.activity.DashboardViewModel
import app.result.Result
import app.ui.ColorPalette
import app.util.ViewUtils2
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.setSpannedText
import app.util.showToast
import app.util.show
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.communication.ModuleActionActivity
import kotlinx.android.synthetic.main.fragment_communication_module_detail.*
import kotlinx.android.synthetic.main.item_dashboard.view.*
import org.jetbrains.anko.intentFor
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Date
import java.util.concurrent.TimeoutException
import com.brasaren.myelsalib.R as LibR

class ModuleDetailFragment : MvvmFragment<DashboardViewModel>() {

    /**
     * Read from the arguments in onCreate and used only when onStart requests the activities.
     */
    lateinit var dashboardId: String
    /**
     * Must be set in onCreate before onViewCreated reads it, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var levelModule: Level.Module

    val colors: ColorPalette = ColorPalette.DEFAULT
    /**
     * Working list filled by activitiesObserver; detailObserver writes percentages into these
     * items before copying them into the adapter.
     */
    val activities = arrayListOf<Activity2>()
    /**
     * Maps an activity description to its percentage text; a later entry with the same description
     * overwrites the earlier one.
     */
    val completionMap = hashMapOf<String, String>()
    /**
     * Stays empty until a timeline entry matches this module's level; an assessmentPercent of 45
     * becomes "45" and is sent along when an item is clicked.
     */
    var assessmentPercentage=""

    /**
     * Valid only once onViewCreated has installed the adapter and while the view exists; the cast
     * throws if the list holds another adapter type.
     */
    val adapter: ActivityAdapter
        get() = moduleActivityList.adapter as ActivityAdapter

    /**
     * Called with the loading flag from Result.Progress in both observers.
     */
    override fun isProcessing(loading: Boolean) {
        if (loading) moduleDetailProgress.show() else moduleDetailProgress.hide()
    }

    override fun showMessage(messageId: Int) {
        showToast(messageId)
    }

    /**
     * The first line is scaled 1.2 times and bold, and the word Started goes on a second line
     * below it.
     */
    fun buildStartedText(text: String): SpannedString {
        return buildSpannedString {
            scale(1.2f) { bold { append(text) } }
            append("\n")
            append("Started")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        moduleBackground.setBackgroundColor(colors.nextColor())
        moduleName.apply {
            // The level is shown as text, so level 3 gives a small "Module" line above a bold "3"
            // at 1.5 times size.
            val header = levelModule.level.toString()
            val builder = buildSpannedString {
                append("Module\n")
                scale(1.5f) { bold { append(header) } }
            }

            text = builder
        }
        // With no stored start date, today's date is formatted and shown in its place.
        if (levelModule.strStartDate.isEmpty()) {
            moduleStartDate.setSpannedText(buildStartedText(ViewUtils2.formatDate(Date(), "dd MMMM, ''yy")))
        } else {
            moduleStartDate.setSpannedText(buildStartedText(levelModule.strStartDate))
        }
        moduleCompletion.apply {
            // Initial value from the module's progress, so 40 shows "40%" over "Completed" until a
            // matching timeline entry replaces it.
            val header = levelModule.progress.toString()
            val build = buildSpannedString {
                scale(1.2f) { bold { append("$header%") } }
                append("\n")
                append("Completed")
            }
            text = build
        }

        moduleActivityList.apply {
            setHasFixedSize(true)
            // The click sends four extras: the module, the clicked activity, the adapter's current
            // list with its merged percentages, and assessmentPercentage as it stands at click
            // time.
            adapter = ActivityAdapter {
                this@ModuleDetailFragment.context?.startActivity(
                    this@ModuleDetailFragment.context!!.intentFor<ModuleActionActivity>(
                        "com.brasaren.vpsjangipur:EXTRA_LEVEL_MODULE" to levelModule,
                        "com.brasaren.vpsjangipur:EXTRA_LEVEL_ACTIVITY" to it,
                        "com.brasaren.vpsjangipur:EXTRA_LEVEL_ACTIVITIES" to this@ModuleDetailFragment.adapter.activities,
                        "com.brasaren.vpsjangipur:EXTRA_LEVEL_ASSESSMENTPERCENTAGE" to assessmentPercentage
                    )
                )
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing keeps the same observer instance from being registered twice
        // if this runs again.
        mViewModel.levelActivityOutcome.apply {
            removeObserver(activitiesObserver)
            observe(this@ModuleDetailFragment, activitiesObserver)
        }
        mViewModel.timelineOutcome2.apply {
            removeObserver(detailObserver)
            observe(this@ModuleDetailFragment, detailObserver)
        }
    }

    /**
     * A successful result replaces the working list but leaves the adapter untouched, because the
     * list is only redrawn after the timeline supplies percentages.
     */
    val activitiesObserver = Observer<Result<List<Activity2>>> { response ->
        when (response) {
            is Result.Progress -> {
                isProcessing(response.loading)
            }

            is Result.Failure -> {
                // Connection and timeout errors map to the no-internet message, an unknown host
                // maps to the server-host message, and any other exception maps to the empty-data
                // message.
                val messageId = when (response.e) {
                    is ConnectException, is SocketTimeoutException, is TimeoutException -> LibR.string.msg_no_internet
                    is UnknownHostException -> LibR.string.err_server_host
                    else -> LibR.string.err_empty_data
                }
                showToast(messageId)
            }

            is Result.Success -> {
                activities.apply {
                    clear(); addAll(response.data!!)
                }

                // The timeline is requested only after the activities arrive, so detailObserver
                // always has a list to merge into.
                if (activity?.isNetworkAvailable()!!) {
                    mViewModel.loadTimeline()
                } else showToast(R.string.err_no_internet)
            }
        }
    }
    val detailObserver = Observer<Result<ActivityResponse>> { response ->
        when (response) {
            is Result.Progress -> {
                isProcessing(response.loading)
            }

            is Result.Failure -> {
                val messageId = when (response.e) {
                    is ConnectException, is SocketTimeoutException, is TimeoutException -> LibR.string.msg_no_internet
                    is UnknownHostException -> LibR.string.err_server_host
                    else -> LibR.string.err_empty_data
                }
                showToast(messageId)
            }

            is Result.Success -> {
                val activityresponse = response.data!!
                // Matches entries to this module by comparing the level as a string with each
                // entry's level.
                activityresponse.responseList.complete.forEach { completed ->
                    if (levelModule.level.toString() == completed?.level) {
                        assessmentPercentage = completed.assessmentPercent.toString()
                        moduleCompletion.apply {
                            text = "${completed.percent}% \nCompleted"
                        }

                        // The test button hides only when the percent reads exactly "100" and the
                        // assessment is at least 30. For example, percent 100 with assessment 25
                        // still shows it.
                        if (completed.percent.toString() == "100" && completed.assessmentPercent >= 30) {
                            takeTest.hide()
                        } else {
                            takeTest.show()
                            // The listener receives this fragment.
                            takeTest.setOnClickListener(AssessmentClickListener(this))
                        }
                        completed.activityDtls.forEach { activityDeatails ->
                            completionMap[activityDeatails.activityDescription] =
                                activityDeatails.percentage.toString()
                        }
                    }
                }

                // Incomplete entries are handled after completed ones, so if both match the level,
                // the incomplete entry's assessment and percent are the ones kept.
                activityresponse.responseList.incomplete.forEach { incomplete ->
                    if (levelModule.level.toString() == incomplete?.level) {
                        assessmentPercentage = incomplete.assessmentPercent.toString()
                        moduleCompletion.apply {
                            text = "${incomplete.percent}% \nCompleted"
                            incomplete.activityDtls.forEach { activityDeatails ->
                                completionMap[activityDeatails.activityDescription] =
                                    activityDeatails.percentage.toString()
                            }
                        }

                    }
                }
                // Each activity whose description matches a key takes that percentage; unmatched
                // activities keep their previous value. With an empty map, every activity gets
                // "0", which locks all but Listening.
                if (completionMap.isNotEmpty()) {
                    completionMap.forEach { entry ->
                        activities.forEach { activity ->
                            if (activity.desc == entry.key) {
                                activity.percentage = entry.value
                            }
                        }
                    }
                } else {
                    activities.forEach { activity -> activity.percentage = "0" }
                }
                // The adapter keeps its own list, so the items are copied in and then fully
                // redrawn.
                adapter.activities.clear()
                adapter.activities.addAll(activities)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayout() = R.layout.fragment_communication_module_detail

    override fun getMenu() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the host activity shares this view model, and its results, with other
        // fragments of the same activity.
        mViewModel =
            ViewModelProviders.of(activity ?: throw RuntimeException("Invalid activity"))
                .get(DashboardViewModel::class.java)
        val args = arguments ?: throw RuntimeException("Invalid arguments")
        // Throws if either argument key is missing.
        dashboardId = args.getString("com.brasaren.vpsjangipur:BUNDLE_DASHBOARD_ID")!!
        levelModule =
            args.getParcelable("com.brasaren.vpsjangipur:BUNDLE_LEVEL_MODULE")!!
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the fragment reloads the activities and then the
        // timeline through the observers.
        if (context!!.isNetworkAvailable()) {
            mViewModel.loadActivities(levelModule.level.toString(),dashboardId)
        } else showToast(R.string.err_no_internet)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds its own list, filled only by detailObserver; itemClick is passed to each holder.
     */
    class ActivityAdapter(
        val activities: ArrayList<Activity2> = arrayListOf(),
        val itemClick: (Activity2) -> Unit
    ) : RecyclerView.Adapter<ActivityAdapter.ActivityViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ActivityViewHolder(parent.inflate(R.layout.item_dashboard), itemClick)

        override fun getItemCount() = activities.size

        override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {
            val activity = activities[position]
            holder.itemView.menuIcon.setImageResource(activity.getIconResource())
            holder.itemView.menuName.text = activity.desc


            // An item unlocks when its percentage parses to a value above 0 or its description is
            // Listening (case ignored). For example, "25" unlocks, while "0" or null locks.
            if ((activity.percentage?.toInt()
                    ?: 0) > 0 || activity.desc.equals("Listening", true)
            ) {

                holder.itemView.imgLevelLock.hide()
                // Locked items get no click listener. Any listener left on a recycled holder is
                // cleared for them.
                holder.itemView.setOnClickListener(ActionClickListener(holder, activity))

             }
             else {
                holder.itemView.imgLevelLock.show()
                holder.itemView.setOnClickListener(null)
            }
        }

        /**
         * Wraps the inflated item_dashboard view together with the click callback.
         */
        class ActivityViewHolder(view: View, val itemClick: (Activity2) -> Unit) :
            RecyclerView.ViewHolder(view)
    }
}
