/*
 * Shows a student's mock test responses grouped by topic description, each row giving the
 * description and its total question count. onCreate gets the view model, onViewCreated installs
 * the adapter and wires the feedback and download buttons, onActivityCreated subscribes to the
 * answers outcome, and onStart asks the repository to load it. The observer refills the shared
 * topics list and the adapter's data from each successful non-empty result, so the adapter must be
 * set before a result arrives. Every argument is read from the fragment's Bundle, and a missing
 * downloadId or studentId makes the non-null assertions throw.
 */
package app.history

import app.history.FeedbackRatingDialog as FeedbackDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assessment2.MockTestViewModel
import app.base2.ViewModelFragment
import app.result.Result
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.show
import app.util.showToast
import assessment.question.AssessmentDetail
import assessment.question.ResponseSheetDetail
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.mocktest.PreviewActivity
import com.google.android.material.button.MaterialButton

class MockTestTopicFragment: ViewModelFragment<MockTestViewModel>() {

    /**
     * Refilled on each non-empty success; a null or empty responseList leaves it and the rows
     * unchanged.
     */
    val topics = ArrayList<AssessmentDetail>()    //containing list of AssessmentDetails of all responses.

    private val topicsObserver = Observer<Result<ResponseSheetDetail>> {
        when (it) {
            is Result.Success -> {
                if(it.data?.responseList?.isNotEmpty() == true) {
                    topics.clear()
                    for(tempResponse in it.data?.responseList!!) {
                        // Each response adds its whole assessmentTypeId collection, and a null
                        // response or null collection throws here.
                        topics.addAll(tempResponse?.assessmentTypeId!!)
                    }

                    // group topics by description into (description, details) pairs
                    val topicMap = topics.groupBy { it.assessmentDesc }.toList()

                    val rv = requireView().findViewById<RecyclerView>(R.id.rv_mocktest)
                    val adapt = rv.adapter as TopicAdapter
                    // Clearing and refilling keeps the list instance the adapter holds; details
                    // with descriptions A, B, A become the rows (A, two details) then (B, one), in
                    // order of first appearance.
                    adapt.data.clear()
                    adapt.data.addAll(topicMap)
                    adapt.notifyDataSetChanged()
                }

            }
            is Result.Progress -> isProcessing(it.loading)
            else -> {}
        }

    }
    /**
     * Called for Progress results and toggles the spinner by the loading flag.
     */
    override fun isProcessing(loading: Boolean) {
        val progress = requireView().findViewById<ProgressBar>(R.id.mockTestProgress)
        if(loading) show(progress) else hide(progress)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bound to viewLifecycleOwner, so results reach the observer only while the views it looks
        // up with requireView exist.
        mViewModel.mockTestGetStudentAnswersOutcome.observe(viewLifecycleOwner, topicsObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(MockTestViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        // With no activity the let yields null and the assertion throws; otherwise the network
        // check picks between loading and a no-internet toast, and this runs again on every start.
        if(activity?.let { isNetworkAvailable(it) }!!) {
            mViewModel.repository.loadMockTestsByClass(
                arguments?.getString("downloadId")!!, arguments?.getString("studentId")!!)
        } else showMessage(R.string.err_no_internet)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val topicRV = requireView().findViewById<RecyclerView>(R.id.rv_mocktest)
        topicRV.setHasFixedSize(true)
        topicRV.layoutManager = LinearLayoutManager(context)
        // The adapter keeps downloadId, studentId and studentName to hand to each row's click
        // handler.
        topicRV.adapter = TopicAdapter(
            arguments?.getString("downloadId")!!,
                arguments?.getString("studentId")!!,
            arguments?.getString("studentName")!!)

        var fbkButton = requireView().findViewById<MaterialButton>(R.id.btnFeedbackMockTest)
        fbkButton.setOnClickListener {
            FeedbackDialog.show(activity!!, "MockTest", arguments?.getString("downloadId"),
                arguments?.getString("studentId"))
        }
        val feedbackDesc = arguments?.getString("feedback")
        fbkButton = requireView().findViewById(R.id.btnFeedbackMockTest)
        // A non-empty feedback argument hides the button; null or empty shows it.
        if(!feedbackDesc.isNullOrEmpty()) hide(fbkButton)
        else show(fbkButton)

        val downloadButton = requireView().findViewById<MaterialButton>(R.id.btnDownloadMockPDF)
        downloadButton.setOnClickListener {
            val filePath = arguments?.getString("filePath")
            // Only a non-null, non-empty path opens the preview; anything else shows a toast.
            if(filePath != null && filePath.isNotEmpty()) startActivity(PreviewActivity.createIntent(activity!!, filePath))
            else showToast(this, "Download not available")
        }
    }

    override fun showMessage(resId: Int) {
        showToast(this, resId)
    }
    override fun getLayout() = R.layout.fragment_mocktesttopic

    override fun getMenu() = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * data holds (description, details) pairs and is filled only by the fragment's observer; the
     * defaults let it be built without ids.
     */
    class TopicAdapter(var downloadId: String = "", var studentId: String = "", var name: String = "",
                       val data: ArrayList<Pair<String, List<AssessmentDetail>>> =
                           ArrayList()) :
        RecyclerView.Adapter<TopicAdapter.TopicViewHolder>() {

        override fun getItemCount() = data.size

        override fun onBindViewHolder(holder: TopicViewHolder,
                                      position: Int) = with(holder) {
            val topicGroup = data[position]
            val topicName = itemView.findViewById<TextView>(R.id.tv_topic)
            topicName.text = topicGroup.first
            val count = itemView.findViewById<TextView>(R.id.tv_nooftopic)
            // Adds the question list sizes over every questionDetails entry of every detail in the
            // group; lists of sizes 3 and 2 in one detail and 4 in another give 9.
            val i = topicGroup.second.sumBy { it.questionDetails.sumBy { ques -> ques.questions.size } }
            count.text = i.toString()
            // A fresh listener per bind carries this row's group and ids, so a recycled holder
            // never keeps an earlier row's group.
            itemView.setOnClickListener(
                MockTestLauncher(holder, topicGroup, downloadId, studentId, name))
        }

        override fun onCreateViewHolder(parent: ViewGroup,
                                        index: Int) =
            TopicViewHolder(
                inflate(
                    parent,
                    R.layout.item_mocktopic
                )
            )

        class TopicViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }

}
