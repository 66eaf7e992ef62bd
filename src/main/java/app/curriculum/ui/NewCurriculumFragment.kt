/*
 * Shows a learner's curriculum: an expandable list of activities whose contents load only when a
 * group is opened, a pie chart of progress, and for some roles a free-trial countdown. The
 * fragment shares a CurriculumViewModel with its host activity. It starts repository loads in
 * onViewCreated and receives the results through three LiveData observers registered in
 * onActivityCreated. The activities observer stores the Inventory in mInventory, which loadContent
 * and bindChildView later index by group ordinal. Expanding a group calls loadContent, the
 * repository posts a GroupItem, and contentObserver hands those children back to the list; taps on
 * a child row go to the host's OnActivityContentSelectedListener.
 */
package app.curriculum.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.account.ProfilePrefs
import app.base2.MvvmFragment
import app.activity.model2.Activity2
import app.activity.model2.CurriculumViewModel
import app.activity.model2.Progress
import app.result.Result
import app.subscription.SubscriptionManager
import app.ui.ColorPalette
import app.util.tint
import app.util.isNetworkAvailable
import app.util.hasRole
import app.util.hide
import app.util.inflate
import app.util.show
import app.util.showSnackbar
import com.ericliu.asyncexpandablelist.CollectionView.Inventory
import com.ericliu.asyncexpandablelist.async.AsyncExpandableListView
import com.ericliu.asyncexpandablelist.async.AsyncExpandableListViewCallbacks
import com.ericliu.asyncexpandablelist.async.AsyncHeaderViewHolder
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import timber.log.Timber
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.concurrent.TimeoutException

class NewCurriculumFragment : MvvmFragment<CurriculumViewModel>(), AsyncExpandableListViewCallbacks<Activity2, Activity2.Content> {

    /**
     * Length of the trial; the countdown subtracts days since registration, so 12 elapsed days
     * shows 18 left, and more than 30 gives a negative number.
     */
    private val trialDays: Int = 30

    /**
     * Assigned in onViewCreated; the observers and createGroupView use it, so they rely on the
     * view having been created first.
     */
    lateinit var mAsyncExpandableListView: AsyncExpandableListView<Activity2, Activity2.Content>

    /**
     * Holds the host activity between onAttach and onDetach; child clicks reach it through a safe
     * call, so taps after detach are dropped.
     */
    private var listener: NewCurriculumFragment.OnActivityContentSelectedListener? = null

    /**
     * One palette shared by the pie chart and every group holder; nextColor is called once per pie
     * slice and once per card whose name matches no keyword.
     */
    private val mColors = ColorPalette.DEFAULT

    /**
     * Starts empty and is replaced on each successful activities result; loadContent and
     * bindChildView index its groups by the ordinal the list passes in.
     */
    private var mInventory: Inventory<Activity2, Activity2.Content> = Inventory<Activity2, Activity2.Content>()

    override fun getLayout(): Int = R.layout.fragment_new_curriculum

    override fun getMenu(): Int = 0


    /**
     * Maps a failure's exception type to a message: an unknown host gets the server-host text,
     * while connect, socket and plain timeouts all get the no-internet text, and anything else
     * gets the empty-data text; Progress results toggle the spinner.
     */
    private val activityObserver: Observer<Result<Inventory<Activity2, Activity2.Content>>> =
            Observer<Result<Inventory<Activity2, Activity2.Content>>> { result ->

                when (result) {

                    is Result.Failure -> {

                        // Check exception class for specific message
                        val errorMessage = when (result.e) {

                            is UnknownHostException -> R.string.err_server_host

                            is ConnectException -> R.string.msg_no_internet

                            is SocketTimeoutException -> R.string.msg_no_internet

                            is TimeoutException -> R.string.msg_no_internet

                            else -> R.string.err_empty_data
                        }

                        showMessage(errorMessage)
                    }

                    is Result.Success<Inventory<Activity2, Activity2.Content>> -> {

                        // The data is asserted non-null, so a Success carrying null throws here.
                        mInventory = result.data!!

                        // The field is set before the list is updated, so later callbacks index
                        // the same inventory the list shows.
                        mAsyncExpandableListView.updateInventory(mInventory)
                    }

                    is Result.Progress -> isProcessing(result.loading)
                }


            }

    /**
     * Only Success is handled; Failure and Progress results for group contents are ignored.
     */
    private val contentObserver: Observer<Result<GroupItem>> =
            Observer<Result<GroupItem>> { result ->

                if (result is Result.Success<GroupItem>) {

                    val item = result.data!!
                    // Returns the loaded children to the list for the group at item.position.
                    mAsyncExpandableListView.onFinishLoadingGroup(item.position, item.contents)

                    // An empty result is still passed to the list first, so the group finishes
                    // loading before the warning appears.
                    if (item.contents.isEmpty()) {

                        showMessage(R.string.err_empty_data)
                    }
                }
            }


    /**
     * On success, reveals the header and fills the pie chart configured in onViewCreated; other
     * results are ignored.
     */
    private val curriculumObserver = Observer<Result<Progress>> { result ->

        when (result) {

            is Result.Success<Progress> -> {

                with(requireView().findViewById<TextView>(R.id.curriculumHeader)) {

                    show()
                }

                // Create pie chart
                with(requireView().findViewById<PieChart>(R.id.curriculumProgressChart)) {

                    show()

                    val pieEntries = ArrayList<PieEntry>()

                    val pieColors = ArrayList<Int>()

                    result.data!!.activityProgress.forEach {

                        // One slice per activityProgress entry; because percent values are on,
                        // each slice shows its share of the sum, so progress values 20 and 60 are
                        // shown as 25% and 75%.
                        pieEntries.add(PieEntry(it.progress.toFloat(), it.label, ColorDrawable(Color.RED)))

                        pieColors.add(mColors.nextColor())
                    }

                    val pieDataSet = PieDataSet(pieEntries, "Progress")

                    with(pieDataSet) {

                        sliceSpace = 3f

                        selectionShift = 5f

                        setColors(pieColors)
                    }

                    val pieData = PieData(pieDataSet)

                    with(pieData) {

                        // The "00" pattern pads to two digits and drops decimals, so a 7.4 share
                        // is shown as 07 followed by the percent sign.
                        setValueFormatter(PercentFormatter(DecimalFormat("00")))

                        setValueTextSize(11f)

                        setValueTextColor(Color.WHITE)
                    }

                    data = pieData

                    // The centre shows the server's totalProgress as given, not a value computed
                    // from the slices.
                    centerText = "${result.data!!.totalProgress}%"

                    // Animates the slices over 1000 ms; invalidate then makes the chart redraw
                    // with the new data.
                    animateY(1000)

                    invalidate()
                }
            }
else -> {}
        }
    }



    /**
     * The host must implement OnActivityContentSelectedListener; otherwise attaching throws a
     * RuntimeException, so a wrong host fails immediately.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is NewCurriculumFragment.OnActivityContentSelectedListener) {

            listener = context

        } else {

            throw RuntimeException("$context must implement OnActivityContentSelectedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The ViewModel is scoped to the host activity, so fragments of that activity share the
        // same instance and its loaded data.
        activity?.also { mViewModel = ViewModelProviders.of(it).get(CurriculumViewModel::class.java) }
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        mAsyncExpandableListView = view.findViewById(R.id.async_expandable_activity_content_list)

        // Callbacks are registered before any load starts, so the list can create and bind rows as
        // soon as an inventory arrives.
        mAsyncExpandableListView.setCallbacks(this@NewCurriculumFragment)


        // Show the remaining free trial days
        if (activity!!.hasRole("TA") || activity!!.hasRole("A1")) {

            // The countdown appears only for roles TA or A1 with none of the three product codes
            // enabled; subscribers have it hidden, and other roles leave the view untouched.
            if (!SubscriptionManager.ProductCode.MEI12.isEnabled(activity!!) &&
                    !SubscriptionManager.ProductCode.MEI6.isEnabled(activity!!) &&
                    !SubscriptionManager.ProductCode.MEI3.isEnabled(activity!!)) {

                with(requireView().findViewById<TextView>(R.id.tv_trial)) {

                    show()

                    // Calling findViewById on the TextView with its own id returns that same view.
                    val tv_trial = findViewById<TextView>(R.id.tv_trial)

                    val registrationDate = ProfilePrefs.getRegistrationDate(activity!!)

                    val df = SimpleDateFormat("yyyy-MM-dd")

                    val startDate = registrationDate

                    val cal = java.util.Calendar.getInstance()

                    // Today's date is built without zero padding, but parsing with the yyyy-MM-dd
                    // pattern still accepts single-digit months and days.
                    val currentDate = "" + cal.get(java.util.Calendar.YEAR) + "-" + (cal.get(java.util.Calendar.MONTH) + 1) + "-" + cal.get(java.util.Calendar.DAY_OF_MONTH)

                    var days = 0
                    try {
                        val dateBefore = df.parse(startDate)
                        val dateAfter = df.parse(currentDate)
                        val diff = dateAfter.time - dateBefore.time // difference in milli seconds
                        // Integer division truncates, so a difference of 36 hours counts as 1 day.
                        days = (diff / (1000 * 60 * 60 * 24)).toInt()
                        System.out.println("Number of Days between dates: " + days)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    tv_trial.text = "Free Trial: ${trialDays - days} days left"
                }

            } else
                requireView().findViewById<TextView>(R.id.tv_trial).hide()
        }

        // The chart's look is set here once; curriculumObserver only supplies data and centre text
        // later.
        requireView().findViewById<PieChart>(R.id.curriculumProgressChart).apply {
            setUsePercentValues(true)

            description.isEnabled = false

            setDrawHoleEnabled(true)
            setHoleColor(Color.WHITE)

            holeRadius = 40f

            setDrawEntryLabels(false)

            with(legend) {

                isEnabled = false
            }
        }

        // Loads start only when a network is available; otherwise a message is shown and nothing
        // here retries.
        if (context!!.isNetworkAvailable()) {

            mViewModel.repository.loadOverallProgress(mViewModel.userId, mViewModel.disposables)

            mViewModel.repository.loadActivities(mViewModel.userId, mViewModel.disposables)

            // The spinner is shown right away; Progress results from the activities observer show
            // or hide it after that.
            isProcessing(true)

        } else {

            showMessage(R.string.err_no_internet)
        }
    }

    /**
     * Each observer is removed before being observed again, so running this method again on the
     * same fragment does not register it twice.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        with(mViewModel.activitiesResponse) {

            removeObserver(activityObserver)
            observe(this@NewCurriculumFragment, activityObserver)
        }

        with(mViewModel.activityContentsResponse) {

            removeObserver(contentObserver)
            observe(this@NewCurriculumFragment, contentObserver)
        }

        with(mViewModel.activityProgressResponse) {

            removeObserver(curriculumObserver)
            observe(this@NewCurriculumFragment, curriculumObserver)
        }
    }

    override fun showMessage(msg: Int) {

        // The snackbar is anchored to the progress view, so this needs the fragment's view to
        // exist.
        requireView().findViewById<View>(R.id.asyncActivityInventoryProgress).showSnackbar(msg)
    }

    interface OnActivityContentSelectedListener {

        fun onActivityContentSelected(activity: Activity2, content: Activity2.Content)
    }

    /**
     * Binds a row click to the holder's itemClick with the activity and content captured at bind
     * time.
     */
    private class ActivityClickListener(private val holder: NewCurriculumFragment.ChildViewHolder, private val activity: Activity2, private val content: Activity2.Content) : View.OnClickListener {

        override fun onClick(view: View?) {

            holder.itemClick(activity, content)
        }
    }

    /**
     * itemClick is the lambda supplied by createChildView, which forwards to the listener.
     */
    class ChildViewHolder(v: View, val itemClick: (Activity2, Activity2.Content) -> Unit) : RecyclerView.ViewHolder(v)

    /**
     * Shows its progress bar while the group is expanding and hides it once the group has expanded
     * or collapsed.
     */
    class GroupViewHolder(v: View,
                          groupOrdinal: Int,
                          listView: AsyncExpandableListView<Activity2, Activity2.Content>,

                          val colors: ColorPalette): AsyncHeaderViewHolder(v, groupOrdinal, listView) {

        private val progressBar: ProgressBar

        init {

            progressBar = this.itemView.findViewById(R.id.activity_content_progressBar)

            // Tint the progress bar white on pre-Lollipop devices
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                progressBar.tint(android.R.color.white)
            }
        }

        override fun onExpanded() {

            progressBar.hide()

            Timber.d("Group expanded")
        }

        override fun onExpanding() {

            progressBar.show()

            Timber.d("Group expanding")
        }

        override fun onCollapsed() {

            progressBar.hide()

            Timber.d("Group collapsed")
        }


    }

    override fun isProcessing(processing: Boolean) {

        Timber.d("Activity loading : $processing")

        if(processing) {

            requireView().findViewById<View>(R.id.asyncActivityInventoryProgress).show()

        } else {

            requireView().findViewById<View>(R.id.asyncActivityInventoryProgress).hide()
        }
    }

    /**
     * Finds the activity for the ordinal in mInventory and asks the repository for its contents;
     * the result comes back through contentObserver.
     */
    override fun loadContent(groupOrdinal: Int) {

        val act = mInventory.groups[groupOrdinal].headerItem

        mViewModel.repository.loadActivityContent(mViewModel.userId, act, groupOrdinal, mViewModel.disposables)

        Timber.d("Get content for activity -> ${act.name}")
    }

    override fun bindChildView(context: Context?, holder: RecyclerView.ViewHolder?, groupOrdinal: Int, content: Activity2.Content) {

        val activity = mInventory.groups[groupOrdinal].headerItem

        // The cast holds because every child holder comes from createChildView.
        val childViewHolder = holder as NewCurriculumFragment.ChildViewHolder

        // Show name of content
        childViewHolder.itemView.findViewById<TextView>(R.id.contentName).text = content.name

        // Forward clicks on the content to the listener
        childViewHolder.itemView.setOnClickListener(NewCurriculumFragment.ActivityClickListener(holder, activity, content))
    }

    /**
     * Keywords are matched case-insensitively and the first match wins, so a name containing both
     * Prose and Poetry gets the Prose colour and icon. Only four keywords choose an icon, so
     * Writing and question names get a palette-independent fixed colour but the fallback icon.
     */
    override fun bindGroupView(context: Context?, holder: AsyncHeaderViewHolder, groupOrdinal: Int, headerItem: Activity2) {

        val activity = headerItem

        with(holder as GroupViewHolder) {

            // Colour the card by activity type
            itemView.findViewById<CardView>(R.id.activityCard).setCardBackgroundColor(when {

                activity.name.contains("Prose", ignoreCase = true) -> Color.parseColor("#E12548")

                activity.name.contains("Poetry", ignoreCase = true) -> Color.parseColor("#5F6BE7")

                activity.name.contains("Grammar", ignoreCase = true) -> Color.parseColor("#00B897")

                activity.name.contains("Drama", ignoreCase = true) -> Color.parseColor("#FFA400")

                activity.name.contains("Writing", ignoreCase = true) -> Color.parseColor("#7030A0")

                activity.name.contains("question", ignoreCase = true) -> Color.parseColor("#FBB611")

                else -> colors.nextColor()
            })

            // Show name of activity
            itemView.findViewById<TextView>(R.id.activityName).setText(activity.name)

            // Change activity icon
            itemView.findViewById<ImageView>(R.id.activityIcon).setImageResource(when {

                activity.name.contains("Prose", ignoreCase = true) -> R.drawable.img_prose

                activity.name.contains("Poetry", ignoreCase = true) -> R.drawable.img_poetry

                activity.name.contains("Grammar", ignoreCase = true) -> R.drawable.img_grammar

                activity.name.contains("Drama", ignoreCase = true) -> R.drawable.img_drama

                else -> R.drawable.ic_vocabulary_white_24dp
            })
        }
    }

    override fun createChildView(context: Context?, groupPosition: Int, parent: ViewGroup): RecyclerView.ViewHolder {

        // The lambda reads the listener field when clicked, so a click after onDetach does
        // nothing.
        return ChildViewHolder(v = parent.inflate(R.layout.item_activity_content)) { activity, content ->

            listener?.onActivityContentSelected(activity, content)
        }
    }

    override fun createGroupView(context: Context?, groupPosition: Int, parent: ViewGroup): AsyncHeaderViewHolder {

        // Each group holder gets this fragment's list and the shared palette, which bindGroupView
        // uses for names that match no keyword.
        return GroupViewHolder(parent.inflate(R.layout.item_activity), groupPosition, mAsyncExpandableListView, mColors)
    }
}
