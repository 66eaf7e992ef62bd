/*
 * Shows one selected activity's levels and their modules as nested lists, with a pie chart above
 * them, and passes a tapped unlocked module to the host. The view model is shared at activity
 * scope. Its levels result fills the fragment's levels list and, when online, triggers
 * loadTimelineData. The timeline observer then merges each ActivityResponse into those levels'
 * modules, setting progress, dates and lock state, and copies the levels into the outer adapter.
 * The outer adapter builds one inner module adapter per level row, and a module tap travels from
 * the inner row through the level adapter's callback to the host listener.
 */
package app.mail.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.text.scale
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.activity.model.ActivityResponse
import app.activity.model3.Dashboard
import app.activity.model3.Level
import app.classroom.activity.DashboardViewModel
import app.result.Result
import app.result.Result.Failure
import app.result.Result.Progress
import app.result.Result.Success
import app.base2.MvvmFragment
import app.subscription.SubscriptionManager
import app.ui.ProgressTracker
import app.ui.ColorPalette
import app.util.ViewUtils2
import app.util.hide
import app.util.inflate
import app.util.format
import app.util.invisible
import app.util.isNetworkAvailable
import app.util.show
import app.util.showSnackbar
import app.util.showToast
import com.brasaren.vpsjangipur.R
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeoutException

/**
 * Both observers share the levels list below: the levels observer fills it, and the timeline
 * observer edits the modules inside it.
 */
class ActivityLevelFragment: MvvmFragment<DashboardViewModel>() {
  /**
   * Set in onCreate from the arguments and read later by onViewCreated, onStart and the module
   * click handler, so those steps rely on onCreate having run first.
   */
  lateinit var selectedActivity: Dashboard
  /**
   * Derived from selectedActivity.code in onCreate and handed to LevelAdapter, which passes it on
   * to every ModuleAdapter it creates.
   */
  lateinit var product: SubscriptionManager.ProductCode

  /**
   * Only the levels observer clears and refills this list, and only the timeline observer reads
   * it. addAll copies references into the adapter's own list, so the same Level objects appear in
   * the rows after notifyDataSetChanged.
   */
  private val levels = ArrayList<Level>()

  /**
   * Set in onAttach and cleared in onDetach, so the safe call in the click handler drops a tap
   * that arrives after detach.
   */
  private var moduleSelectedListener: OnLevelModuleSelectedListener? = null

  interface OnLevelModuleSelectedListener {
    fun onModuleSelected(activityId: String, module: Level.Module)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // A host that does not implement the listener fails at attach time rather than on the first
    // tap.
    if (context is OnLevelModuleSelectedListener) {
      moduleSelectedListener = context
    } else {
      throw RuntimeException("$context must implement OnLevelModuleSelectedListener")
    }
  }

  override fun onDetach() {
    super.onDetach()
    moduleSelectedListener = null
  }

  override fun getMenu() = 0

  override fun getLayout() = R.layout.fragment_communication_activity_level

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The view model is scoped to the host activity, so other fragments in that activity get the
    // same instance and the same LiveData. If there is no activity, a RuntimeException is thrown.
    mViewModel = activity?.run { ViewModelProviders.of(this).get(DashboardViewModel::class.java) }
        ?: throw RuntimeException("Invalid activity")

    // The Dashboard must be stored under this key. Missing arguments throw a RuntimeException, and
    // a missing value throws through the !! assertion.
    selectedActivity = (arguments ?: throw RuntimeException("Invalid arguments"))
        .getParcelable<Dashboard>("com.brasaren.raceeducare.BUNDLE_SELECTED_ACTIVITY")!!

    product = SubscriptionManager.fromCode(selectedActivity.code)
  }

  /**
   * requireView throws if this runs while the fragment has no view.
   */
  override fun isProcessing(loading: Boolean){
    if(loading) {
      requireView().findViewById<View>(R.id.activityLevelProgress).show()
    } else{
      requireView().findViewById<View>(R.id.activityLevelProgress).hide()
    }
  }
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // The observer is removed before it is added, so it stays registered once even if
    // onActivityCreated runs again for the same fragment. The fragment itself, not its view, is
    // the lifecycle owner.
    mViewModel.levelsOutcome.apply {
      removeObserver(levelsObserver)
      observe(this@ActivityLevelFragment, levelsObserver)
    }

    mViewModel.timelineOutcome2.apply {
      removeObserver(outcomeObserver)
      observe(this@ActivityLevelFragment, outcomeObserver)
    }


  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // These settings style the chart: percent values, a white 40 percent hole, and no description,
    // labels or legend. Its data is set later by the levels observer.
    requireView().findViewById<PieChart>(R.id.communicationProgressChart).setUsePercentValues(true);
    requireView().findViewById<PieChart>(R.id.communicationProgressChart).description.isEnabled = false
    requireView().findViewById<PieChart>(R.id.communicationProgressChart).isDrawHoleEnabled = true;
    requireView().findViewById<PieChart>(R.id.communicationProgressChart).setHoleColor(Color.WHITE);
    requireView().findViewById<PieChart>(R.id.communicationProgressChart).holeRadius = 40f;
    requireView().findViewById<PieChart>(R.id.communicationProgressChart).setDrawEntryLabels(false);
    requireView().findViewById<PieChart>(R.id.communicationProgressChart).legend.isEnabled = false

    requireView().findViewById<TextView>(R.id.communicationActivityName).text = selectedActivity.desc

    requireView().findViewById<RecyclerView>(R.id.communicationActivityLevelList).apply {
      setHasFixedSize(true)
      layoutAnimation = AnimationUtils
          .loadLayoutAnimation(this@ActivityLevelFragment.context, R.anim.anim_layout_fade_in)

      // Every module tap from the nested lists ends in this lambda. Locked modules are ignored
      // here, so the host only ever receives unlocked modules, paired with selectedActivity.id.
      adapter = LevelAdapter(product,
          itemClick = { module ->
            if(!module.isLocked) {
              moduleSelectedListener?.onModuleSelected(selectedActivity.id, module)

            }
          }
      )
    }
  }

  override fun onStart() {
    super.onStart()
    // The !! assertion throws if the fragment has no context at this point.
    val ctx = context!!
    // When online, progress for this user and activity is requested. When offline, no request is
    // made and the list is replaced by the no-internet message.
    if(ctx.isNetworkAvailable()) {
      val id = "${mViewModel.userId}"
      val activityId = selectedActivity.id
      mViewModel.getSelectedActivityProgress(id, activityId)
    } else{
      showErrorMessage(R.string.msg_no_internet, R.drawable.ic_portable_wifi_off_white_24dp)
    }
  }


  /**
   * A Progress result toggles the spinner, a Failure shows only a toast and leaves the list as it
   * was, and a Success merges the response into the modules and then refreshes the adapter.
   */
  private val outcomeObserver = Observer<Result<ActivityResponse>>{ result ->
    when (result) {
      is Progress -> {
          isProcessing(result.loading)
      }

      is Failure -> {
        // The exception type chooses the message: ConnectException, SocketTimeoutException and
        // TimeoutException give msg_no_internet, UnknownHostException gives err_server_host, and
        // anything else gives err_empty_data.
        val errorMessage = when (result.e) {
          is ConnectException -> R.string.msg_no_internet
          is SocketTimeoutException -> R.string.msg_no_internet
          is TimeoutException -> R.string.msg_no_internet
          is UnknownHostException -> R.string.err_server_host
          else -> R.string.err_empty_data
        }

        showToast(errorMessage)
      }
      is Success -> {

        // Modules from all levels are flattened in level order, and !! throws if any level has
        // null modules. A response entry matches by the string form of a module's level. find
        // returns the first match, so when two levels share a module number only the earlier
        // module is updated. With levels still empty, nothing matches.
        levels.map { it.modules!! }.flatten().let { modules ->
          result.data!!.apply {
            responseList.complete.forEach { completedModule ->
              modules.find {
                "${it.level}" == completedModule.level
              }?.apply {
                // A completed module stays locked when its assessment is below 30: an assessment
                // of 29 keeps it locked, while 30 unlocks it.
                isLocked = completedModule.assessmentPercent < 30
                progress = completedModule.percent
                assessmentProgress = completedModule.assessmentPercent
                // formatDate returns null on a parse failure, and that null is stored as an empty
                // string, so the row leaves the start date blank.
                strStartDate = formatDate(completedModule.completionDate, "dd MMM ''yy") ?: ""
              }
            }

            // Incomplete entries update progress and date only, so their lock flag keeps whatever
            // value the module already had.
            responseList.incomplete.forEach { incompleteModule ->
              modules.find {
                "${it.level}" == incompleteModule.level
              }?.apply {
                progress = incompleteModule.percent
                assessmentProgress = incompleteModule.assessmentPercent
                strStartDate = formatDate(incompleteModule.completionDate, "dd MMM ''yy") ?: ""
              }
            }

            // unlock the module that follows the last unlocked one
            modules.indexOfLast { !it.isLocked }.plus(1).also { lastModuleIndex ->
              if (lastModuleIndex < modules.size) {
                // With lock flags [false, false, true, true], indexOfLast gives 1 and index 2 is
                // unlocked. With every module locked, -1 + 1 = 0 unlocks the first module. With
                // every module unlocked, the index equals size and the check skips it. An empty
                // list gives 0 < 0, which is also skipped.
                modules[lastModuleIndex].apply {
                  isLocked = false
                }
              }
            }
          }
        }

        // This undoes an earlier showErrorMessage by hiding the message and showing the list
        // again.
        levels.run {
          requireView().findViewById<TextView>(R.id.activityLevelMessage).hide()
          requireView().findViewById<RecyclerView>(R.id.communicationActivityLevelList).show()

          requireView().findViewById<RecyclerView>(R.id.communicationActivityLevelList)
              .let {
                (it.adapter as LevelAdapter).run {

                  // The adapter's contents are replaced wholesale and every row is rebound. The
                  // cast depends on the LevelAdapter assigned in onViewCreated.
                  this.levels.clear()
                  this.levels.addAll(this@ActivityLevelFragment.levels)
                  notifyDataSetChanged()
                }
              }
        }
      }
    }
  }

  /**
   * The listener forwards the module it was built with to the holder's callback. A new listener is
   * made on every bind, so a recycled row never reports the module it showed before.
   */
  private class ItemClickListener(val itemHolder: ModuleAdapter.ModuleViewHolder, val module: Level.Module): View.OnClickListener {

    override fun onClick(v: View) {
      itemHolder.itemClickListener(module)
    }
  }

  /**
   * Module Adapter
   */
  private class ModuleAdapter(
      private val columnCount: Int,
      product: SubscriptionManager.ProductCode,
      private val modules: List<Level.Module>,
      private val itemClick: (Level.Module) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val colors = ColorPalette.DEFAULT

    override fun getItemCount(): Int = modules.size

    /**
     * Each row shows the module number under a "Module" label, then either a lock icon or its
     * dates and percentages.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val modulesHolder = (holder as ModuleViewHolder)
      val module = modules[position]

      holder.itemView.apply {

        findViewById<TextView>(R.id.levelModule).apply {
          buildSpannedString {
            append("Module\n")
            scale(1.5f) { bold { append("${module.level}") } }
          }.also {
            text = it
          }
        }

        // A colour is requested from the palette on every bind, not stored per module.
        findViewById<FrameLayout>(R.id.moduleDetailContainer)
            .setBackgroundColor(colors.nextColor())

        // A locked row hides its date and percentages and shows the lock. An unlocked row with an
        // empty date makes the date view invisible rather than gone, so the row keeps its layout.
        if(module.isLocked){
          findViewById<TextView>(R.id.levelStartDate).hide()
          findViewById<TextView>(R.id.levelCompletionPercentage).hide()
          findViewById<ImageView>(R.id.imgLevelLock).show()
        }else{
          findViewById<ImageView>(R.id.imgLevelLock).hide()
          findViewById<TextView>(R.id.levelCompletionPercentage).show()
          if (module.strStartDate.isEmpty()){
            findViewById<TextView>(R.id.levelStartDate).invisible()
          }else{
            findViewById<TextView>(R.id.levelStartDate).show()
            findViewById<TextView>(R.id.levelStartDate).text =
                buildSpannedString {
                  scale(1.2f) { bold { append(module.strStartDate) } }
                  append("\n")
                  append("Started")
                }
          }
        }

        // The text is built for locked rows too, where it stays hidden. For example,
        // assessmentProgress 45 and progress 80 give "45%", " Assessment", "80%" and " Module" on
        // four lines.
        findViewById<TextView>(R.id.levelCompletionPercentage).apply {
          val assessmentPercent = module.assessmentProgress
          val percent = module.progress

          buildSpannedString {
            scale(1.2f) { bold { append("${assessmentPercent}%") } }

            append("\n")
            append(" Assessment")
            append("\n")

            scale(1.2f) { bold { append("${percent}%") } }
            append("\n")
            append(" Module")
          }.also {
            text = it
          }
        }
      modulesHolder.itemView.setOnClickListener(ItemClickListener(modulesHolder, module))
      }
    }

    /**
     * Each holder carries the click callback that LevelAdapter passed in, which ItemClickListener
     * later calls.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ModuleViewHolder(parent.inflate(R.layout.item_level_module), itemClick)

    class ModuleViewHolder(itemView: View, val itemClickListener: (Level.Module) -> Unit): RecyclerView.ViewHolder(itemView)
  }


  /**
   * Level Adapter
   */
  private class LevelAdapter(
      private val product: SubscriptionManager.ProductCode,
      private var columnCount: Int = 0,
      internal val levels: ArrayList<Level> = ArrayList(),
      private val itemClick: (Level.Module) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One pool serves every nested module list of this adapter, so module item views can be reused
     * across different level rows.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    override fun getItemCount(): Int = levels.size


    /**
     * Each bind writes the CEFR level in the accent colour after "Level " and gives the nested
     * list a new ModuleAdapter over that level's modules.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val levelsHolder = holder as LevelViewHolder
      val level = levels[position]

      levelsHolder.itemView.findViewById<TextView>(R.id.level).apply {
        val context = levelsHolder.itemView.context
        val cefrLevel = level.cefrLevel

        buildSpannedString {
          append("Level ")
          color(context.getColor(R.color.colorAccent)) {
            bold { append(cefrLevel) }
          }
        }.also {
          text = it
        }
      }

      levelsHolder.itemView.findViewById<RecyclerView>(R.id.levelModuleList).apply {
        setHasFixedSize(true)

        setRecycledViewPool(viewPool)
        // The !! assertion throws for a level with null modules. The holder's callback is this
        // adapter's itemClick, which comes from the fragment's lambda.
        adapter = ModuleAdapter(columnCount, product, level.modules!!, levelsHolder.itemClickListener)

        // created but never attached
        ProgressTracker()
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LevelViewHolder(parent.inflate(R.layout.item_activity_level), itemClick)

    class LevelViewHolder(itemView: View, val itemClickListener: (Level.Module) -> Unit): RecyclerView.ViewHolder(itemView)
  }

  /**
   * Only the text before the first space is parsed, as yyyy-MM-dd in the US locale. Any exception,
   * including a null parse result hitting !!, makes the method return null.
   */
  fun formatDate(strDate: String, toPattern: String): String? {
    return try {
      val date = strDate.split(" ").first()
      val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date)!!
      dateFormat.format(toPattern)
    } catch (pe: Exception) {
      null
    }
  }

  /**
   * Swaps the list for the message view and sets the message text and an end icon. It is used when
   * offline in onStart and when loading levels fails.
   */
  private fun showErrorMessage(messageRes: Int, iconRes: Int) {
    requireView().findViewById<RecyclerView>(R.id.communicationActivityLevelList).hide()
    requireView().findViewById<TextView>(R.id.activityLevelMessage).show()
    requireView().findViewById<TextView>(R.id.activityLevelMessage).setText(messageRes)
    ViewUtils2.setEndDrawable(requireView().findViewById<TextView>(R.id.activityLevelMessage), iconRes)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * The snackbar is anchored on the progress view.
   */
  override fun showMessage(msgResId: Int){
    requireView().findViewById<View>(R.id.activityLevelProgress).showSnackbar(msgResId)
  }

  /**
   * Unlike the timeline observer, a Failure here replaces the list with a message and icon. A
   * Success stores the levels but does not touch the adapter; rows appear only after the timeline
   * observer succeeds.
   */
  private val levelsObserver = Observer<Result<List<Level>>>{ result ->
    when (result) {
      is Progress -> isProcessing(result.loading)

      is Failure -> {
        val errorMessage = when (result.e) {
          is ConnectException -> R.string.msg_no_internet
          is SocketTimeoutException -> R.string.msg_no_internet
          is TimeoutException -> R.string.msg_no_internet
          is UnknownHostException -> R.string.err_server_host
          else -> R.string.err_empty_data
        }

        // The icon follows the same split as the message: the three connection and timeout types
        // get the wifi-off icon, and everything else gets the error-outline icon.
        val errorDrawable = when (result.e) {
          is ConnectException -> R.drawable.ic_portable_wifi_off_white_24dp
          is SocketTimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
          is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
          is UnknownHostException -> R.drawable.ic_error_outline_white_24dp
          else -> R.drawable.ic_error_outline_white_24dp
        }

        showErrorMessage(errorMessage, errorDrawable)
      }

      is Success -> {
          // The list is cleared first, so repeated successes replace the levels instead of
          // appending to them.
          levels.clear();

          levels.addAll(result.data!!)
          val activity = activity

          // This throws if the fragment is detached, because the null result of
          // activity?.isNetworkAvailable() is forced with !!.
          if(activity?.isNetworkAvailable()!!) {
            // Timeline data is requested only when online. Offline, a toast is shown and the
            // stored levels are not shown in the list.
            mViewModel.loadTimelineData()
          } else {
            showToast(R.string.err_no_internet)
          }


          val chart = requireView().findViewById(R.id.communicationProgressChart)as PieChart;

          chart.show();
          // The data set takes these entries and colour lists as they stand, and nothing in this
          // block adds items to them.
          val entries = ArrayList<PieEntry>();
          val colors1 = ArrayList<Int>()
          val dataSet = PieDataSet(entries, "Progress");
          dataSet.sliceSpace = 3f;
          dataSet.selectionShift = 5f;

          dataSet.colors=colors1

          val data = PieData(dataSet);
          // DecimalFormat("00") prints at least two integer digits, so a value of 5 appears as 05.
          data.setValueFormatter(PercentFormatter(DecimalFormat("00")));
          data.setValueTextSize(11f);
          data.setValueTextColor(Color.WHITE);
          requireView().findViewById<PieChart>(R.id.communicationProgressChart).data = data;

          // The centre text is fixed at "0%", and the chart animates vertically over 1000 ms
          // before it is redrawn.
          requireView().findViewById<PieChart>(R.id.communicationProgressChart).centerText = "0%";
          requireView().findViewById<PieChart>(R.id.communicationProgressChart).animateY(1000);
          requireView().findViewById<PieChart>(R.id.communicationProgressChart).invalidate();

        }
    }
  }

 private val colors = ColorPalette.DEFAULT

 }
