/*
 * Shows a list of students and whether each has completed a mock test, using a MockTestViewModel
 * shared with the hosting activity. onCreate gets the activity-scoped view model,
 * onActivityCreated attaches responseObserver to its mockTestStudentOutcome, and onStart calls
 * onRefresh, which asks the repository to load data for the "downloadid" argument. A non-empty
 * success result replaces the adapter's rows, while an empty list or no network hides the list and
 * shows an icon with a message. The adapter is built in onViewCreated from the "downloadid" and
 * "filepath" arguments, and each row's view button gets a TopicClickListener.
 */
package app.history

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assessment2.MockTestViewModel
import app.base2.ViewModelFragment
import app.history.topic.StudentEnvelope
import app.history.topic.StudentRecord
import app.result.Result
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.resString
import app.util.setDrawable
import app.util.setHtml
import app.util.show
import app.util.showToast
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.common_list.*
import kotlinx.android.synthetic.main.item_studentmocktest.view.*

class StudentHistoryFragment: ViewModelFragment<MockTestViewModel>(),SwipeRefreshLayout.OnRefreshListener{
    override fun getLayout(): Int= R.layout.common_list

    override fun getMenu(): Int =0

    // Only Result.Success is acted on; every other Result case falls through to the empty branch
    // and changes nothing on screen.
    val  responseObserver = object : Observer<Result<StudentEnvelope>> {
        override fun onChanged(result: Result<StudentEnvelope>) {
            when (result) {
                is Result.Success -> {
                    // data is force-unwrapped, so a Success carrying null data throws here.
                    val responseList = result.data!!.responseList
                    if (responseList.isNotEmpty()) {
                        commonMessage.hide()
                        commonList.show()
                        // The cast depends on onViewCreated having already set a StudentsAdapter
                        // on commonList before any result is delivered.
                        val adapter = commonList.adapter as StudentsAdapter
                        adapter.replaceItems(result.data!!.responseList)
                    } else {
                        showStatusMessage(R.string.err_empty_data, R.drawable.ic_assessment_white_24dp)
                    }
                }
                else -> {}
            }
        }
    }

    override fun isProcessing(loading: Boolean) {
        // The swipe-refresh spinner simply mirrors the loading flag passed in.
        commonSwipeRefresh.isRefreshing=loading
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.mockTestStudentOutcome.run {
            // Removing first keeps responseObserver registered only once if onActivityCreated runs
            // again for this fragment.
            removeObserver(responseObserver)
            observe(this@StudentHistoryFragment,responseObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // Because the view model is scoped to the activity, other fragments in the same
            // activity share this instance and its data.
            mViewModel = ViewModelProviders.of(it).get(MockTestViewModel::class.java)
        }
    }

    override fun onRefresh() {
        // context!! throws if the fragment is not attached when a refresh starts.
        val iq = context!!
        if (isNetworkAvailable(iq)) {
            // The "downloadid" argument is required; if it is missing, the !! throws before any
            // load starts.
            mViewModel.repository.loadClassSchedule(
                    arguments?.getString("downloadid")!!
            )
        } else showStatusMessage(R.string.msg_no_internet, R.drawable.ic_portable_wifi_off_white_24dp)
    }

    override fun showMessage(messageRes: Int) {
       showToast(this,messageRes)
    }

    override fun onStart() {
        super.onStart()
        // Every start triggers a refresh, so returning to this screen reloads the list or shows
        // the offline message.
        onRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set up the recycler view
        commonList.setHasFixedSize(true)
        commonList.layoutManager = LinearLayoutManager(context)

        // Both "downloadid" and "filepath" must be in the arguments, or these force-unwraps throw.
        val userName = arguments?.getString("downloadid")!!
        val uri = arguments?.getString("filepath")!!
         commonList.adapter =
                StudentsAdapter(userName,uri)
    }

    // data starts as an empty list owned by the adapter, and replaceItems changes it in place.
    class StudentsAdapter( val downloadid:String,
                          val filePath:String,
                          val data: ArrayList<StudentRecord> = arrayListOf()): RecyclerView.Adapter<StudentsAdapter.StudentViewHolder>() {

        override fun getItemCount(): Int = data.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder =
                StudentViewHolder(parent.inflate(R.layout.item_studentmocktest))

        override fun onBindViewHolder(holder: StudentViewHolder, position: Int)  {
            val student = data[position]
            val downloadId = downloadid
            val filePath=filePath
                holder.itemView.apply {
                    tv_Name.text=student.studentName
                    // Only the exact status "c" counts as completed; any other value shows
                    // InComplete and hides the view button.
                    if (student.status == "c"){
                        tv_status.setHtml("Status: <font color='#FFFFFF'>Completed</font>")
                        bt_view.show()
                    }else{
                        tv_status.setHtml("Status: <font color='#B71C1C'>InComplete</font>")
                        bt_view.hide()

                    }
                    tv_mobileNo.text=student.studentPhoneno
                    // The listener is set even when the button is hidden, and it captures this
                    // row's student together with the adapter's download id and file path.
                    bt_view.setOnClickListener(TopicClickListener(holder,downloadId,student,filePath))
            }
        }


        /**
         * Swaps in the whole list and redraws all rows; nothing is compared item by item.
         */
        fun replaceItems(newItems: List<StudentRecord>) {
            data.clear()
            data.addAll(newItems)
            notifyDataSetChanged()
        }

        class StudentViewHolder(v: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(v)
    }

    // Hides the list and shows the message view; a later non-empty success shows the list again.
    fun showStatusMessage(messageRes: Int, iconRes: Int) {
        commonList.hide()
        commonMessage.show()
        setDrawable(commonMessage, iconRes)
        commonMessage.text = resString(messageRes)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
