/*
 * Shows a live class's assessments in a list filtered by a pre/post tab, and passes row clicks and
 * create requests to the host. The view model's LiveData result reaches assessmentsObserver, which
 * toggles progress, shows a toast on failure or hands a success to AssessmentListLoader. Selecting
 * a tab filters the fragment's assessments list through AssessmentFlow, then either replaces the
 * adapter's rows or shows an empty message. The host must implement OnAssessmentListener, and the
 * arguments must carry the class id and status before onCreate reads them.
 */
package app.garrilor.assessment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.auth.Institute.Role
import app.base2.BaseFragment2
import app.content.model.Assessment
import app.content.model.ContentType
import app.liveclass.model.LiveClassStatus
import app.liveclass.model.GarriLorViewModel
import app.result.Result
import app.util.ViewUtils2.hide
import app.util.ViewUtils2.inflate
import app.util.ViewUtils2.isNetworkAvailable
import app.util.ViewUtils2.show
import app.util.showToast
import com.brasaren.vpsjangipur.R
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_live_content_list.*
import kotlinx.android.synthetic.main.item_library_content.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class GarriLorAssessmentListFragment : BaseFragment2() {
    private val garriLorViewModel: GarriLorViewModel by viewModel()
    private lateinit var garriLorId: String
    private lateinit var userRole: String
    private var listener: OnAssessmentListener? = null
    private lateinit var status: LiveClassStatus
    /**
     * The list that getAssessments filters on each tab selection; it is separate from the
     * adapter's list, which holds only the rows on screen.
     */
    internal val assessments: ArrayList<Assessment> = ArrayList()

    interface OnAssessmentListener {
        fun onAssessmentClick(assessment: Assessment)
        fun onCreateAssessment(garriLorId: String, contentType: ContentType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both keys must be present, because the !! casts throw on a missing value; the status
        // string must also match a LiveClassStatus constant name, or valueOf throws
        // IllegalArgumentException.
        arguments?.let {
            garriLorId = it.getString("live_class_id")!!
            status = LiveClassStatus.valueOf(it.getString("live_class_status")!!)
        }
        // the student id is read but not kept
        ProfilePrefs.getStudentId(context!!).toString()
        userRole = ProfilePrefs.getUserRole(context!!)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnAssessmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnContentSelectedListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared here so that later clicks are dropped by the ?. calls rather than reaching the
        // old host.
        listener = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Because the observer is bound to viewLifecycleOwner, it is removed when the view is
        // destroyed.
        garriLorViewModel.getStudentCourses().observe(viewLifecycleOwner, assessmentsObserver)
    }

    override fun onStart() {
        super.onStart()
        setTitle(R.string.title_assessment)
        context?.let {
            if (isNetworkAvailable(it)) {
                // This is the only place the class id is handed to the view model; when offline,
                // only a toast is shown and the id is not set.
                garriLorViewModel.garriLorId.value = garriLorId
            } else {
                showToast(R.string.err_no_internet)
            }
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only students lose the create menu; any other role string shows it.
        if (userRole == Role.STUDENT.id) {
            hide(liveContentFabMenu)
        } else {
            show(liveContentFabMenu)
        }
        // For a completed class only the pre button is hidden; the post button stays.
        if (status == LiveClassStatus.COMPLETED) hide(fabCreatePreContent)
        fabCreatePreContent.labelText = "Create Pre Assessment"
        fabCreatePreContent.setOnClickListener {
            listener?.onCreateAssessment(garriLorId, ContentType.PRE_LIVE_ASSESSMENT)
        }
        fabCreatePostContent.labelText = "Create Post Assessment"
        fabCreatePostContent.setOnClickListener {
            listener?.onCreateAssessment(garriLorId, ContentType.POST_LIVE_ASSESSMENT)
        }
        commonHorizontalList.layoutManager = LinearLayoutManager(context)
        commonHorizontalList.setHasFixedSize(true)
        commonHorizontalList.adapter = AssessmentAdapter {
            listener?.onAssessmentClick(it)
        }
        liveContentTypeTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // getAssessments suspends, so it runs in a coroutine bound to the fragment's
                // lifecycle rather than the view's.
                lifecycleScope.launch {
                    val contentType = getSelectedContentType()
                    val studentTabAssessments = getAssessments(contentType)
                    if (studentTabAssessments.isNotEmpty()) {
                        showAssessments(studentTabAssessments)
                    } else {
                        showEmptyState()
                    }
                }
            }
        })
    }

    /**
     * Tab 0 maps to PRE_LIVE_CONTENT and tab 1 to POST_LIVE_CONTENT; any other position, including
     * -1 when no tab is selected, throws.
     */
    internal fun getSelectedContentType() = when (liveContentTypeTab.selectedTabPosition) {
        0 -> ContentType.PRE_LIVE_CONTENT
        1 -> ContentType.POST_LIVE_CONTENT
        else -> throw RuntimeException("Invalid tab position: ${liveContentTypeTab.selectedTabPosition}")
    }

    internal fun showEmptyState() {
        commonHorizontalMessage.text = "No assessments"
        show(commonHorizontalMessage)
        hide(commonHorizontalList)
    }

    internal suspend fun getAssessments(contentType: ContentType): List<Assessment> {
        // Emits the fragment's list on Dispatchers.Default, passes it through AssessmentFlow for
        // the given type and gathers the output with toList; if the filter passes one of three
        // items, the result holds one.
        return AssessmentFlow(flow { assessments.forEach { emit(it) } }.flowOn(Dispatchers.Default), contentType).toList()
    }

    internal fun showAssessments(newAssessments: List<Assessment>) {
        show(commonHorizontalList)
        hide(commonHorizontalMessage)
        // Inside with, assessments resolves to the adapter's list rather than the fragment's, so
        // only the displayed rows are replaced; notifyDataSetChanged then redraws every row.
        with(commonHorizontalList.adapter as AssessmentAdapter) {
            assessments.clear()
            assessments.addAll(newAssessments)
            notifyDataSetChanged()
        }
    }

    private val assessmentsObserver = Observer<Result<List<Assessment>>> {
        // Progress shows or hides the spinner according to its loading flag; Failure only shows a
        // toast.
        when (it) {
            is Result.Progress -> {
                val progress = commonHorizontalProgress
                if (it.loading) show(progress) else hide(progress)
            }
            is Result.Failure -> showToast(com.brasaren.myelsalib.R.string.err_something_wrong)
            is Result.Success -> populateLiveList(it)
        }
    }

    private fun populateLiveList(result: Result.Success<List<Assessment>>) {
        lifecycleScope.launch {
            // The loader receives the fragment itself together with the success result.
            AssessmentListLoader(this@GarriLorAssessmentListFragment, result).load()
        }
    }

    override fun getMenu() = 0
    override fun getLayout() = R.layout.fragment_live_content_list

    class AssessmentAdapter(
        val assessments: ArrayList<Assessment> = ArrayList(),
        private val itemClick: (Assessment) -> Unit
    ) : RecyclerView.Adapter<AssessmentAdapter.AssessmentViewHolder>() {

        class AssessmentViewHolder(v: View,
                                   val itemClick: (Assessment) -> Unit)
            : RecyclerView.ViewHolder(v)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AssessmentViewHolder(
            inflate(parent, R.layout.item_library_content), itemClick)

        override fun getItemCount() = assessments.size

        override fun onBindViewHolder(holder: AssessmentViewHolder, position: Int) {
            val assessment = assessments[position]
            holder.itemView.studentLibContentName.text = assessment.desc
            // Subject and topic share one line, for example "Maths | Algebra".
            holder.itemView.studentLibContentSubject.text = "${assessment.subjectName} | ${assessment.topicName}"
            with(holder) {
                // The click listener is set again on each bind, so a recycled row reports the
                // assessment currently bound to it.
                itemView.setOnClickListener { itemClick(assessment) }
            }
        }
    }
}

// Passes on only the assessments that belong to the given content type
class AssessmentFlow(
    val upstream: Flow<Assessment>,
    val contentType: ContentType
) : Flow<Assessment> {
    /**
     * Each collection wraps the downstream collector in a TagFilterCollector, which also receives
     * this flow; every upstream value goes through that wrapper before it can reach collector.
     */
    override suspend fun collect(collector: FlowCollector<Assessment>) {
        upstream.collect(TagFilterCollector(collector, this))
    }
}
