/*
 * Loads a mock test through MockTestViewModel, using the student, board, class, contents,
 * assignment and mock number taken from the launching intent, then runs one container through an
 * intro screen and a swipe question screen. The view model's assessmentOutcome feeds
 * resultObserver. Progress toggles the progress bar, Success stores the activity-to-questions map
 * in data and shows the intro, and Failure turns network exceptions into messages.
 * onTakeTestClicked swaps in SwipeAssessmentFragment, and onTakeAssessment moves its pager
 * forward. data must be set by a successful load before onDownloadClicked runs, because that
 * method reads the first key.
 */
package com.brasaren.vpsjangipur.mocktest

import app.assessment2.Request
import android.os.Bundle
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import app.account.ProfilePrefs
import app.activity.model2.Activity2
import app.assessment.dialog.AssessmentGuideFragment
import app.assessment2.MockTestIntroFragment
import app.assessment2.MockTestViewModel
import app.assessment2.SwipeAssessmentFragment
import app.assessment3.Assessment
import app.assessment3.BoardItem
import app.base.ProgressActivity
import app.result.Result
import com.brasaren.vpsjangipur.R
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.android.synthetic.main.activity_assessment.*
import app.util.ViewUtils2

class MockAssessmentActivity : ProgressActivity<MockTestViewModel>(), MockTestIntroFragment.Callback, AssessmentGuideFragment.OnTakeAssessmentListener {

    companion object { }

    /**
     * Evaluated only on first access, which is the load call in initView, so the prefs are read
     * once per activity instance.
     */
    private val mUserId by lazy { ProfilePrefs.getStudentId(this) }

    lateinit var mBoard: BoardItem
    lateinit var mWhichClass: String
    /**
     * Defaults to 0 when the intent has no "selected_mock". It is passed both to load and to the
     * intro as "answerflag".
     */
    var selectedMock: Int = 0
    lateinit var mActivityContents: List<Activity2.Level.Content>
    lateinit var mAssignStudents: Request.AssignRequestClassTest
    /**
     * Holds the map from the latest Success. Reading it before any Success throws
     * UninitializedPropertyAccessException because it is lateinit.
     */
    lateinit var data: Map<Activity2, List<Assessment.Question>>


    override fun getLayout(): Int {
        return R.layout.activity_assessment
    }

    override fun initView(savedState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(MockTestViewModel::class.java)
        // The activity is the lifecycle owner, so results are delivered only while it is started
        // and the observer is dropped on destroy.
        viewModel.assessmentOutcome.observe(this, resultObserver)
        mBoard = intent.getParcelableExtra<BoardItem>("selected_board")
        mWhichClass = intent.getStringExtra("selected_class")
        mActivityContents = intent.getParcelableArrayListExtra<Activity2.Level.Content>("selected_contents")
        mAssignStudents = intent.getParcelableExtra<Request.AssignRequestClassTest>("selected_assign")
        selectedMock = intent.getIntExtra("selected_mock", 0)

        // The board name is lowercased and the user id is turned into a string before both go to
        // the view model.
        viewModel.load(mUserId.toString(), mBoard.name.toLowerCase(), mWhichClass, mActivityContents, mAssignStudents, selectedMock)

        // The submit button only closes the activity. Nothing is sent from this handler.
        assessmentSubmit.setOnClickListener {
            finish()
        }

    }

    override fun getMenuRes(): Int {return 0}

    override fun isProcessing(isIt: Boolean) {
            if(isIt) ViewUtils2.show(assessmentProgressBar) else ViewUtils2.hide(assessmentProgressBar)
    }

    override fun showMessage(messageRes: Int) {
            Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show()
    }

    private val resultObserver = Observer<Result<Map<Activity2, List<Assessment.Question>>>> { result ->
        when (result) {
            is Result.Progress -> isProcessing(result.loading)
            is Result.Success -> {
                data = result.data as Map<Activity2, List<Assessment.Question>>
                if (data.isEmpty()) {
                    showMessage(R.string.err_empty_data)
                    return@Observer
                }
                    // Names come from the intent's contents, not from the loaded map. The !!
                    // throws NullPointerException if any content has a null activityName.
                    val activityName = mActivityContents.map { it.activityName!! }
                    // A Success with no activities shows the empty-data message above and stops
                    // there. Only the first key's code is used as the download id.
                    val downloadId = data.keys.first().code
                val introFragment = MockTestIntroFragment().apply {
                    arguments = bundleOf("activity_name" to activityName, "board_name" to mBoard.name, "selected_class" to mWhichClass, "downloadId"  to downloadId, "answerflag" to selectedMock)
                }
                // replace keeps a single fragment in the container, so a later Success puts a
                // fresh intro in place of whatever is showing.
                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.assessment_container, introFragment)
                    commit()
                }
            }
            is Result.Failure -> {
                // ConnectException and both timeout types share the no-internet message, and an
                // unknown host gets the server-host message. Any other exception falls back to the
                // empty-data message.
                val messageRes = when(result.e) {
                    is ConnectException -> R.string.msg_no_internet
                    is UnknownHostException -> R.string.err_server_host
                    is SocketTimeoutException -> R.string.msg_no_internet
                    is TimeoutException -> R.string.msg_no_internet
                    else -> R.string.err_empty_data
                }
                showMessage(messageRes)
            }
        }
    }

    override fun onTakeTestClicked() {
        val assessmentFragment = SwipeAssessmentFragment()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.assessment_container, assessmentFragment)
            commit()
        }
    }

    override fun onTakeAssessment() {
        // The cast throws if the container holds another fragment or none, so this is only valid
        // after onTakeTestClicked has shown the swipe screen.
        val fragment = supportFragmentManager.findFragmentById(
                R.id.assessment_container
        ) as SwipeAssessmentFragment
        val pager: ViewPager = fragment.requireView().findViewById(R.id.assessmentQuestionPager)
        // ViewPager clamps an index past the last page, so on the final question the pager stays
        // where it is.
        pager.setCurrentItem(pager.currentItem + 1, true)
    }

    override fun onDownloadClicked() {
        // The first key's type is used as the preview URL. A null or empty value shows a toast
        // instead of opening PreviewActivity.
        val downloadFile = data.keys.first().type
            if(!downloadFile.isNullOrEmpty()) {
                startActivity(PreviewActivity.createIntent(this, downloadFile))
            } else {
                Toast.makeText(this, "Download not available", Toast.LENGTH_SHORT).show()
            }
    }

}
