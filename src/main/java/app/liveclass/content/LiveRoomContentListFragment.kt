/*
 * Shows a live class's content as a list split into pre-live and post-live tabs, and lets
 * non-student users start creating either kind. In onStart the class id is written to the view
 * model, whose classroomsForId results reach contentsObserver; a successful list replaces the held
 * contents and the part matching the selected tab is shown. Selecting a tab filters that held list
 * again. Item clicks and the create buttons go to the host through Callback, which onAttach
 * requires and onDetach clears.
 */
package app.liveclass.content

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.auth.Institute
import app.base2.BaseFragment2
import app.content.model.ContentType
import app.liveclass.model.LiveClassStatus
import app.liveclass.model.Content
import app.liveclass.model.LiveRoomsViewModel
import app.result.Result
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.longToast
import app.util.show
import com.brasaren.vpsjangipur.R
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_live_content_list.*
import kotlinx.android.synthetic.main.item_library_content.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class LiveRoomContentListFragment : BaseFragment2() {

    /**
     * The fragment writes the class id to classroomIdInput and reads results only from
     * classroomsForId.
     */
    private val garriLorViewModel: LiveRoomsViewModel by viewModel()

    /**
     * Read from the "live_class_id" argument in onCreate and passed back with every callback.
     */
    private lateinit var garriLorId: String
    /**
     * Parsed from the "live_class_status" argument; COMPLETED hides the pre-live create button.
     */
    private lateinit var status: LiveClassStatus

    /**
     * Set in onAttach and cleared in onDetach; listeners call it with ?. so a click after detach
     * does nothing.
     */
    private var callback: Callback? = null

    /**
     * Assigned in onCreate only when a context exists; onViewCreated reads it, so an unset value
     * throws there.
     */
    private lateinit var userRole: String

    /**
     * Holds the last list from the view model, with every type mixed. Each tab filters
     * this copy, so switching tabs makes no new request.
     */
    internal val contents = arrayListOf<Content>()

    /**
     * Only Success is handled; other results leave whatever is already on screen. A Success with
     * null data throws at the !!.
     */
    private val contentsObserver = Observer<Result<List<Content>>> { result ->
        when (result) {
            is Result.Success -> {
                lifecycleScope.launch {
                    contents(result.data!!)
                }
            }
            else -> {}
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, which
        // matters because the handler touches views.
        garriLorViewModel.classroomsForId.observe(viewLifecycleOwner, contentsObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Callback fails at attach time, not at the first click.
        if (context is Callback) {
            callback = context
        } else {
            throw RuntimeException("$context must implement LiveRoomContentListFragment.Callback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.also { ctx ->
            ProfilePrefs.getStudentId(ctx).toString()
            // Must be read here, before onViewCreated uses it to choose button visibility.
            userRole = ProfilePrefs.getUserRole(ctx)
        }
        // Missing arguments or missing keys throw; valueOf also throws if the status string is not
        // a LiveClassStatus name.
        val intentArguments = arguments ?: throw RuntimeException("Invalid arguments")
        garriLorId = intentArguments.getString("live_class_id")!!
        status = LiveClassStatus.valueOf(intentArguments.getString("live_class_status")!!)
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onStart() {
        super.onStart()
        setTitle(R.string.title_content)
        context?.also { ctx ->
            when {
                ctx.isNetworkAvailable() -> {
                    // Done in onStart, so each return to the foreground sets the id again; without
                    // a network only a toast appears.
                    garriLorViewModel.classroomIdInput.value = garriLorId
                }
                else -> longToast(R.string.err_no_internet)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_live_content_list
    }

    override fun getMenu(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Students never see the create menu; every other role does.
        if (userRole == Institute.Role.STUDENT.id) {
            liveContentFabMenu.hide()
        } else {
            liveContentFabMenu.show()
        }
        // Only the pre-live button hides for a completed class; post-live content can still be
        // added.
        if (status == LiveClassStatus.COMPLETED)
            fabCreatePreContent.hide()
        fabCreatePreContent.setOnClickListener {
            callback?.onCreateContent(garriLorId, ContentType.PRE_LIVE_CONTENT)
        }
        fabCreatePostContent.setOnClickListener {
            callback?.onCreateContent(garriLorId, ContentType.POST_LIVE_CONTENT)
        }
        commonHorizontalList.setHasFixedSize(true)
        commonHorizontalList.layoutManager = LinearLayoutManager(context)
        commonHorizontalList.adapter = ContentAdapter(itemClick = { liveContent: Content ->
            callback?.onContentClick(garriLorId, liveContent)
        })
        liveContentTypeTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab) = Unit

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            // Re-filters the held list for the new tab instead of asking the view model.
            override fun onTabSelected(tab: TabLayout.Tab) {
                lifecycleScope.launch {
                    val contentType = contentType()
                    val contents = getContents(contentType)
                    when {
                        contents.isNotEmpty() -> showContents(contents)
                        else -> showEmptyState()
                    }
                }
            }
        })
    }

    /**
     * The parameter shadows the field, so the field is reached through
     * this@LiveRoomContentListFragment.
     */
    private fun contents(contents: List<Content>) {
        lifecycleScope.launch {
            when {
                // An empty result shows the empty state and clears the held list, so switching
                // tabs later also shows the empty state.
                contents.isNotEmpty() -> {
                    this@LiveRoomContentListFragment.contents.clear()
                    this@LiveRoomContentListFragment.contents.addAll(contents)
                    val contentType = contentType()
                    val finalContents = getContents(contentType)
                    when {
                        finalContents.isNotEmpty() -> {
                            showContents(finalContents)
                        }
                        else -> showEmptyState()
                    }
                }
                else -> {
                    this@LiveRoomContentListFragment.contents.clear()
                    showEmptyState()
                }

            }
        }
    }

    /**
     * Copies the held list first so the flow works on a fixed snapshot. Emission runs on IO and
     * the feature match runs in the caller. For example, with tab 0 selected, only items whose
     * feature equals PRE_LIVE_CONTENT's tag are kept.
     */
    internal suspend fun getContents(contentType: ContentType): List<Content> {
        val items = contents.toList()
        return flow {
            items.forEach { emit(it) }
        }
                .flowOn(Dispatchers.IO)
                .filter { it.feature == contentType.tag }
                .toList()
    }

    /**
     * Replaces the adapter's list in place and redraws all rows.
     */
    internal fun showContents(contents: List<Content>) {
        commonHorizontalList.show()
        commonHorizontalMessage.hide()
        ((commonHorizontalList.adapter) as ContentAdapter).also { adapter ->
            adapter.contents.clear()
            adapter.contents.addAll(contents)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Tab 0 maps to pre-live and tab 1 to post-live; any other position, including -1 when no tab
     * is selected, throws.
     */
    internal fun contentType(): ContentType {
        return when (liveContentTypeTab.selectedTabPosition) {
            0 -> ContentType.PRE_LIVE_CONTENT
            1 -> ContentType.POST_LIVE_CONTENT
            else -> throw RuntimeException("Invalid tab position: ${liveContentTypeTab.selectedTabPosition}")
        }
    }

    internal fun showEmptyState() {
        commonHorizontalMessage.text = "No content"
        commonHorizontalMessage.show()
        commonHorizontalList.hide()
    }

    /**
     * contents is filled from outside by showContents; itemClick is handed to each view holder.
     */
    class ContentAdapter(val contents: ArrayList<Content> = arrayListOf(),
        private val itemClick: (Content) -> Unit) : RecyclerView.Adapter<ContentAdapter.ContentViewHolder>() {
        override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
            val content = this.contents[position]
            holder.itemView.studentLibContentName.text = content.contentName
            holder.itemView.studentLibContentSubject.text = "${content.subjectName} | ${content.topicName}"
            // A null file type becomes empty and gets the generic attachment icon. Checks run in
            // order and the first match wins, so "video/mp4" gets the camera icon.
            val fileType = content.contentFileType.orEmpty()
            holder.itemView.imgStudentLibContentType.setImageResource(
                    when {
                        fileType.contains("image") -> R.drawable.ic_image_white_24dp
                        fileType.contains("audio") -> R.drawable.ic_audiotrack_white_24dp
                        fileType.contains("video") -> R.drawable.ic_videocam_white_24dp
                        fileType.contains("pdf") -> R.drawable.ic_picture_as_pdf_white_24dp
                        fileType.contains("drive") -> R.drawable.drive
                        fileType.contains("youtube") -> R.drawable.youtube
                        else -> R.drawable.ic_attach_file_white_24dp
                    }
            )
            holder.itemView.setOnClickListener {
                // Uses the holder's copy of the adapter's click lambda, so the result is the same
                // as calling itemClick directly.
                holder.itemClick(content)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
            return ContentViewHolder(parent.inflate(R.layout.item_library_content), itemClick)
        }

        override fun getItemCount(): Int = contents.size

        class ContentViewHolder(v: View, val itemClick: (Content) -> Unit) : RecyclerView.ViewHolder(v)
    }

    /**
     * Implemented by the host activity; the fragment only reports clicks and the class id, and
     * leaves navigation to the host.
     */
    interface Callback {
        fun onContentClick(classroomId: String, liveClassContent: Content)
        fun onCreateContent(garriLorId: String, contentType: ContentType)
    }

    companion object
}
