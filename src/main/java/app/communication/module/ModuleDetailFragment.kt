/*
 * Shows one module's details and its activities as swipeable cards. onCreate reads the user id,
 * module id and selected module from the arguments, and these also parameterize moduleViewModel.
 * That view model is first used in onActivityCreated to observe moduleItems, whose successful
 * lists replace the adapter's contents. onViewCreated fills the header texts and sets up the
 * pager, adapter and page transformer. The page change callback is registered only between onStart
 * and onStop and fades in an image chosen from the selected activity's description.
 */
package app.communication.module

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.buildSpannedString
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.assistant.data.Activity2
import app.assistant.data.Level
import app.result.Result
import app.util.inflate
import app.ui.ColorPalette
import com.brasaren.communicationlib.R
import kotlinx.android.synthetic.main.card_module_activity.view.*
import kotlinx.android.synthetic.main.fragment_module_detail.*
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ModuleDetailFragment : Fragment() {

    private lateinit var userId: String
    private lateinit var moduleId: String
    private lateinit var levelModule: Level.Module

    /**
     * The cast assumes onViewCreated has already installed an ActivityAdapter, so reading it
     * before then fails.
     */
    val adapter
        get() = moduleActivityPager.adapter as ModuleDetailFragment.ActivityAdapter

    private lateinit var imageChangeAnimator: ObjectAnimator

    /**
     * Created lazily, and parametersOf reads the lateinit fields, so the first access must come
     * after onCreate has set them.
     */
    private val moduleViewModel by viewModel<ModuleViewModel> {
        parametersOf(userId, moduleId, levelModule)
    }

    /**
     * Non-success results are ignored and leave the current cards in place. A success replaces the
     * whole list and notifies a full change, and null data throws at the !!.
     */
    private val activitiesObserver = Observer<Result<List<Activity2>>> { result ->
        if (result is Result.Success) {
            with(adapter) {
                activities.clear()
                activities.addAll(result.data!!)
                notifyDataSetChanged()
            }
        }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            // Restarts the alpha fade from 0 to 1, so each newly selected page's image fades in.
            imageChangeAnimator.start()

            // Change image (hardcoded)
            val type: Activity2 = adapter.activities[position]
            // Matches ignore case, so "Reading" selects img_reading, and any other description
            // falls through to 0.
            val drawableId: Int = when {
                type.description.equals("listening", true) -> R.drawable.img_listening
                type.description.equals("writing", true) -> R.drawable.img_writing
                type.description.equals("reading", true) -> R.drawable.img_reading
                type.description.equals("speaking", true) -> R.drawable.img_speaking
                else -> 0
            }
            imgModuleActivity.setImageResource(drawableId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are required: a missing bundle throws RuntimeException and a missing key
        // throws at !!, before any view exists.
        arguments?.let {
            userId = it.getString("user_id")!!
            moduleId = it.getString("module_id")!!
            levelModule = it.getParcelable("selected_module")!!
        } ?: throw RuntimeException("Invalid arguments")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View =
            inflater.inflate(R.layout.fragment_module_detail, container, false)

    /**
     * Using viewLifecycleOwner detaches the observer when the view is destroyed. This is also the
     * first access to moduleViewModel, which creates it with the argument values.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observe data
        moduleViewModel.moduleItems.observe(viewLifecycleOwner, activitiesObserver)
    }

    /**
     * Registration is paired with onStop, so the callback only runs while started, after
     * onViewCreated has created the animator and the views it touches.
     */
    override fun onStart() {
        super.onStart()

        // Bind page change callback
        moduleActivityPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onStop() {
        super.onStop()

        // Remove page change callback
        moduleActivityPager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    /**
     * The animator must exist here, before onStart registers the callback that starts it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Create animator
        imageChangeAnimator = ObjectAnimator.ofFloat(
                imgModuleActivity, "alpha", 0f, 1f)
                .apply { duration = 300 }

        // Module name
        moduleName.text = buildSpannedString {
            // The label goes on the first line and the level number on the second.
            append(getString(R.string.action_module))
            append("\n")
            append("${levelModule.level}")
        }

        // Module background
        val palette: ColorPalette = getKoin().get()
        moduleBackground.setBackgroundColor(palette.nextColor())

        // Module start date
        moduleStartDate.text = levelModule.completedDate

        // Module completion
        moduleCompletion.text = buildSpannedString {
            // A progress of 40 shows as "40%" above the completed label.
            append("${levelModule.progress}%")
            append("\n")
            append(getString(R.string.completed))
        }

        // Initialize activities viewPager
        moduleActivityPager.apply {
            // With clipping off, neighbouring pages moved by the transformer stay visible, and
            // three offscreen pages per side stay laid out so they can be drawn.
            clipToPadding = false
            clipChildren = false
            offscreenPageLimit = 3
        }

        // Set adapter
        moduleActivityPager.adapter = ActivityAdapter()

        // Set page transformer
        val offset = resources.getDimensionPixelOffset(R.dimen._15sdp)
        val margin = resources.getDimensionPixelOffset(R.dimen._25sdp)
        // The _25sdp value fills the transformer's offset parameter and the _15sdp value fills its
        // margin.
        moduleActivityPager.setPageTransformer(ActivityPageTransformer(margin, offset))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The list is owned by the adapter and filled by activitiesObserver, and callers must notify
     * the adapter after changing it.
     */
    class ActivityAdapter(val activities: ArrayList<Activity2> = arrayListOf()) :
            RecyclerView.Adapter<ActivityAdapter.ActivityViewHolder>() {

        override fun getItemCount(): Int = activities.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder =
                ActivityViewHolder(parent.inflate(R.layout.card_module_activity))

        override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {
            val activity = activities[position]

            holder.itemView.moduleActivityName.text = activity.description

            // Uses the same case-insensitive matching as the page image, and an unknown
            // description gets empty text rather than a lookup of id 0.
            holder.itemView.moduleActivityDetail.text = when {
                activity.description.equals("listening", true) -> R.string.activity_listening_desc
                activity.description.equals("writing", true) -> R.string.activity_writing_desc
                activity.description.equals("reading", true) -> R.string.activity_reading_desc
                activity.description.equals("speaking", true) -> R.string.activity_speaking_desc
                else -> 0
            }.let { if (it != 0) holder.itemView.context.getText(it) else "" }
        }

        class ActivityViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }

    class ActivityPageTransformer(private val offset: Int, private val margin: Int) :
            ViewPager2.PageTransformer {

        override fun transformPage(page: View, position: Float) {
            // ViewPager2 hosts its pages in an inner RecyclerView, so the page's grandparent is
            // the pager.
            val pager = page.parent.parent as ViewPager2

            // Pulls side pages toward the centre. With offset 20, margin 10 and position 1,
            // translate is -(40+10)*1 = -50 px, and at position -1 it is +50.
            val translate = -(offset * 2 + margin) * position
            if (pager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                // Right-to-left layouts mirror page positions, so the sign is flipped.
                if (ViewCompat.getLayoutDirection(pager) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    page.translationX = -translate
                } else {
                    page.translationX = translate
                }
            } else {
                page.translationY = translate
            }
        }
    }

}
