/*
 * Shows the user's library contents in a RecyclerView, filled from the StudentLibraryViewModel's
 * students LiveData after onCreate posts the stored student id and role into studentsTrigger. The
 * lifecycle order matters: onAttach binds the host activity as listener, onCreate resolves
 * userRole, onViewCreated installs the adapter and the teacher-only add button, and
 * onActivityCreated then registers the observer that casts and refills that adapter. A tap on a
 * row goes through the adapter lambda to the host activity together with the role. The options
 * menu switches a search mode held in a delegated property, which updates the search hint and
 * which menu item is checked.
 */
package app.assignment.detail

import android.content.Context
import android.app.SearchManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.vpsjangipur.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import kotlinx.android.synthetic.main.item_library_content.view.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.util.inflate
import app.account.ProfilePrefs
import app.auth.Institute
import app.base2.BaseFragment2
import app.content.model.ContentItem
import app.content.model.StudentLibraryViewModel
import app.result.Result

class LibraryContentFragment : BaseFragment2() {

    override fun getLayout(): Int =
        R.layout.common_list_horizontal_progress

    override fun getMenu(): Int =
        R.menu.menu_student_lib_content

    /**
     * Resolved on first access without synchronisation, which holds as long as it is only touched
     * on the main thread; the first access is in onCreate.
     */
    private val libraryViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<StudentLibraryViewModel>()
    }

    /**
     * Last row tapped; written by the adapter callback in onViewCreated.
     */
    private var selectedContent: ContentItem? = null
    /**
     * Holds the host activity from onAttach until onDetach, so callbacks after detach are dropped
     * by the safe call.
     */
    internal var listener: OnContentSelectedListener? = null

    /**
     * Runs the check in lifecycleScope, so the coroutine is cancelled once the fragment is
     * destroyed.
     */
    private fun openAddContent(context: Context) {
        lifecycleScope.launch { CreateContentRunningCheck(this@LibraryContentFragment, context).run() }
    }

    /**
     * On Success the adapter's list is replaced wholesale and redrawn; any other result leaves the
     * current rows untouched. The casts depend on onViewCreated having already installed a
     * ContentAdapter.
     */
    private val contentObserver: Observer<Result<List<ContentItem>>> = Observer { result ->
        when (result) {
            is Result.Success -> {
                (commonHorizontalList.adapter as ContentAdapter).contents.clear()
                (commonHorizontalList.adapter as ContentAdapter).contents.addAll(result.data!!)
                (commonHorizontalList.adapter as ContentAdapter).notifyDataSetChanged()
            }
            else -> {}
        }
    }

    private lateinit var searchView: SearchView
    /**
     * Assigned in onCreate and read in onViewCreated and in the row callback, both of which run
     * later.
     */
    private lateinit var userRole: Institute.Role

    /**
     * Starts in subject mode; afterChange fires only on assignment and writes searchView, so
     * searchType may only be assigned after onCreateOptionsMenu has set searchView, as menu
     * selections are.
     */
    private val searchTypeDelegate = object : ObservableProperty<Int>(ACTION_SEARCH_SUBJECT) {
        override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
            when (newValue) {
                ACTION_SEARCH_SUBJECT -> searchView.queryHint = getString(R.string.hint_search_by_subjects)
                ACTION_SEARCH_TOPIC -> searchView.queryHint = getString(R.string.hint_search_by_topics)
            }
        }
    }

    private var searchType: Int by searchTypeDelegate

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bound to viewLifecycleOwner so the observer is removed when the view is destroyed and
        // re-added for a new view.
        libraryViewModel.students.observe(viewLifecycleOwner, contentObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the contract; otherwise attaching fails with a
        // RuntimeException.
        if (context is OnContentSelectedListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnContentSelectedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val studentId = ProfilePrefs.getStudentId(context!!)
        // Any stored role id other than the student one is treated as TEACHER.
        userRole = if (ProfilePrefs.getUserRole(context!!) == Institute.Role.STUDENT.id) {
            Institute.Role.STUDENT
        } else {
            Institute.Role.TEACHER
        }

        // Posts the id as a string paired with the role; this runs before any view exists.
        libraryViewModel.studentsTrigger.value = studentId.toString() to userRole
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val searchItem = menu.findItem(R.id.action_search)
        // This assignment is what makes searchTypeDelegate usable.
        searchView = searchItem.actionView as SearchView
        searchView.queryHint = getString(R.string.subject)
        val searchManager = context!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // Uses the searchable configuration registered for the host activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true marks the submit as handled.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                lifecycleScope.launch { delay(300) }
                return true
            }
        })
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_search_subject -> {
                searchType = ACTION_SEARCH_SUBJECT
                true
            }
            R.id.action_search_topic -> {
                searchType = ACTION_SEARCH_TOPIC
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Checks only the item matching the current mode and unchecks all others; for example
        // searchType 2002 checks action_search_topic, while any other value checks
        // action_search_subject.
        val size = menu.size()
        repeat(size) { index ->
            val item = menu.getItem(index)
            item.isChecked = item.itemId == when (searchType) {
                ACTION_SEARCH_TOPIC -> R.id.action_search_topic
                else -> R.id.action_search_subject
            }
        }
    }

    override fun onStart() {
        super.onStart()
        setTitle("Contents")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only teachers get the add-content button shown and wired up.
        if (userRole == Institute.Role.TEACHER) {
            commonHorizontalFab.apply {
                show()

                setOnClickListener { openAddContent(this@LibraryContentFragment.context!!) }
            }
        }

        commonHorizontalList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@LibraryContentFragment.context)
            // Records the tapped item, then forwards it with the role to the host, if still
            // attached.
            adapter = ContentAdapter {
                selectedContent = it
                listener?.onContentSelected(it, userRole)
            }
        }
    }

    /**
     * The fragment's observer mutates contents directly and calls notifyDataSetChanged, so the
     * list is shared state between them.
     */
    class ContentAdapter(
        val contents: ArrayList<ContentItem> = arrayListOf(),
        private val itemClick: (ContentItem) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        class ContentViewHolder(
            itemView: View,
            val itemClick: (ContentItem) -> Unit
        ) : RecyclerView.ViewHolder(itemView) {
        }

        override fun getItemCount(): Int = contents.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates ContentViewHolder.
            val contentHolder: ContentViewHolder = holder as ContentViewHolder
            val contentItem = contents[position]
            contentHolder.itemView.run {
                studentLibContentName.text = contentItem.contentName
                studentLibContentSubject.text = "${contentItem.subjectName} | ${contentItem.topicName}"

                // A null file type becomes empty, matches no keyword and falls through to the
                // generic attachment icon.
                val fileType = contentItem.contentFileType ?: ""
                // The first matching substring wins, so "video/youtube" shows the videocam icon
                // because video is tested before youtube.
                val drawableResId = when {
                    "image" in fileType -> R.drawable.ic_image_white_24dp
                    "audio" in fileType -> R.drawable.ic_audiotrack_white_24dp
                    "video" in fileType -> R.drawable.ic_videocam_white_24dp
                    "pdf" in fileType -> R.drawable.ic_picture_as_pdf_white_24dp
                    "drive" in fileType -> R.drawable.drive
                    "youtube" in fileType -> R.drawable.youtube
                    else -> R.drawable.ic_attach_file_white_24dp
                }
                imgStudentLibContentType.setImageResource(drawableResId)

                // Re-set on every bind so a recycled row reports the item now bound to it.
                setOnClickListener { contentHolder.itemClick(contentItem) }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return ContentViewHolder(
                parent inflate R.layout.item_library_content,
                itemClick
            )
        }
    }

    /**
     * Implemented by the host activity.
     */
    interface OnContentSelectedListener {
        fun onContentsEmpty()
        fun onContentSelected(contentItem: ContentItem, role: Institute.Role)
    }

    companion object {
        // Search modes toggled from the options menu
        const val ACTION_SEARCH_SUBJECT = 1001
        const val ACTION_SEARCH_TOPIC = 2002
    }
}
