/*
 * Hosts the live-class screens in one container, swapping fragments in R.id.common_container in
 * response to the fragment and dialog callbacks it implements. The starting
 * StudentLiveClassFragment is added only on a fresh start, and most later screens replace it and
 * go on the back stack, so Back returns to the previous screen. The Koin modules for the view
 * model and data are loaded before super.onCreate and unloaded in onDestroy, and GarriLorViewModel
 * is resolved lazily on first use, which here is in initView. The roomsBySelection results drive
 * the progress indicator and error toasts. Joining a room as a user with role "S1" first enqueues
 * a one-shot LiveClassStatusWorker carrying attendance data, then opens the meeting URL.
 */
package com.brasaren.vpsjangipur.ui.garrilor

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.liveclassroom.assessment.AssessmentQActivity
import com.brasaren.vpsjangipur.ui.garrilor.service.LiveClassStatusWorker
import com.google.gson.Gson
import app.result.Result
import app.base.BaseActivity
import com.brasaren.vpsjangipur.di.liveClassDataModule
import com.brasaren.vpsjangipur.di.liveClassViewModelModule
import app.account.ProfilePrefs
import app.assignment.detail.CreateLibraryContentFragment2
import app.assignment.detail.StudentReportFragment
import app.content.model.Assessment
import app.content.model.ContentItem
import app.content.model.ContentType
import app.content.model.LiveClassContent
import app.garrilor.assessment.GarriLorAssessmentListFragment
import app.liveclass.content.AssessmentDetailFragment
import app.liveclass.content.LiveRoomContentListFragment
import app.liveclass.model.Detail
import app.liveclass.model.GarriLorViewModel
import app.liveclass.model.LiveClassStatus
import app.liveclass.model.Content
import app.notification2.MeetingScope
import app.institute.EditLiveClassFragment
import app.institute.LiveClassBottomDialog
import app.institute.LiveClassCalendarFragment
import app.institute.ScheduleMeetingFragment
import app.institute.StudentLiveClassFragment
import app.institute.ZoomCredentialFragment
import app.util.commitTransaction
import app.util.hide
import app.util.show
import app.util.showDialog
import org.jetbrains.anko.AnkoLogger
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import java.util.Calendar

class GarriLorActivity : BaseActivity(),
    StudentLiveClassFragment.StudentLiveClassListener,
    ScheduleMeetingFragment.OnNewBatchListener,
    LiveClassBottomDialog.Callback,
    LiveRoomContentListFragment.Callback,
    GarriLorAssessmentListFragment.OnAssessmentListener,
    AssessmentDetailFragment.Callback,
    AnkoLogger , EditLiveClassFragment.OnCallbackListener{

    /**
     * Resolved through Koin on first access, so the modules loaded in onCreate must already be in
     * place. The NONE mode skips locking, so this must only be read from the main thread.
     */
    private val liveClassViewModel: GarriLorViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<GarriLorViewModel>()
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0

    override fun onCalendarClick() {
        supportFragmentManager.commitTransaction {
            replace(
                R.id.common_container,
                LiveClassCalendarFragment()
            )
            addToBackStack(null)
        }
    }

    /**
     * The appointment type travels as the enum name string under "bundle_key_appointment_type", so
     * the receiving fragment has to read it back by name.
     */
    override fun onAddClick() {
        val scopeType = MeetingScope.MEETING
        val newBatchFragment = ScheduleMeetingFragment().apply {
            arguments = Bundle().apply {
                putString(
                    "bundle_key_appointment_type",
                    scopeType.name
                )
            }
        }
        supportFragmentManager.commitTransaction {
            replace(R.id.common_container, newBatchFragment)
            addToBackStack(null)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        hideAppIcon()
        // With the activity as lifecycle owner, updates arrive only while it is started and the
        // observer is removed on destroy. It is registered again on every creation, including
        // after recreation.
        liveClassViewModel.roomsBySelection.observe(this, loadStateObserver)
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            val studentLiveClassFragment =
                StudentLiveClassFragment()
            supportFragmentManager.commitTransaction {
                replace(R.id.common_container, studentLiveClassFragment)
            }
        }
    }

    override fun onCredentialClick() {
        supportFragmentManager.commitTransaction {
            replace(R.id.common_container, ZoomCredentialFragment())
            addToBackStack(null)
        }
    }

    /**
     * The status is passed by enum name, for example LiveClassStatus.X becomes "X", so the list
     * fragment must convert it back with valueOf.
     */
    override fun onViewAssessment(liveRoomId: String, status: LiveClassStatus) {

        val fragment = GarriLorAssessmentListFragment().apply {
            arguments = bundleOf("live_class_id" to liveRoomId, "live_class_status" to status.name)
        }
        supportFragmentManager.commitTransaction {
            replace(R.id.common_container, fragment)
            addToBackStack(null)
        }
    }

    override fun onViewContent(liveRoomId: String, status: LiveClassStatus) {
        val fragment = LiveRoomContentListFragment().apply {
            arguments = bundleOf("live_class_id" to liveRoomId, "live_class_status" to status.name)
        }
        supportFragmentManager.commitTransaction {
            replace(R.id.common_container, fragment)
            addToBackStack(null)
        }
    }


    /**
     * This differs from onCreateAssessment only in the trailing label, "Content" here and
     * "Assessment" there.
     */
    override fun onCreateContent(garriLorId: String, feature: ContentType) {
        val fragment = CreateLibraryContentFragment2.newInstance(feature, garriLorId, null,
            "Content"
        )
        supportFragmentManager.commitTransaction {
            replace(R.id.common_container, fragment)
            addToBackStack(null)
        }
    }

    override fun onCreateAssessment(garriLorId: String, type: ContentType) {
        val fragment =  CreateLibraryContentFragment2.newInstance(type, garriLorId, null,
        "Assessment"
    )
        supportFragmentManager.commitTransaction {
            replace(R.id.common_container, fragment)
            addToBackStack(null)
        }

    }


    /**
     * Opens a bottom sheet instead of navigating. The whole Detail is put in the bundle, so
     * bundleOf needs it to be Parcelable or Serializable, or it throws.
     */
    override fun onMeetingClick(detail: Detail) {
        val liveRoomId = detail.liveRoomId
        val url = detail.zoomUrl
        val status = detail.status
        val bottomDialog = LiveClassBottomDialog().apply {
            arguments = bundleOf(
                "live_room_id" to liveRoomId,
                "live_room_url" to url,
                "live_room_status" to status.name,
                "live_room_details" to detail
            )
        }
        bottomDialog.showDialog(this)
    }


    override fun openAssessment(liveRoomId: String, content: Content, feature: ContentType) {
        // contentId.toInt() throws NumberFormatException for a non-numeric id, before any
        // navigation happens.
        val item = ContentItem(
            contentFileType = content.contentFileType,
            contentId = content.contentId.toInt(),
            contentName = content.contentName,
            subjectName = content.subjectName,
            topicName = content.topicName,
            contentFilePath = content.contentFilePath,
            teacherId = content.teacherId,
            subjectId = content.subjectId,
            topicId = content.topicId
        )
        val fragment =  CreateLibraryContentFragment2.newInstance(ContentType.QUESTION, liveRoomId, item,
            "Assessment"
        )
        supportFragmentManager.commitTransaction {
            replace(R.id.common_container, fragment)
            addToBackStack(null)
        }

    }

    /**
     * An overload of onViewContent that takes an Assessment. Kotlin picks between the two by their
     * parameter types.
     */
    override fun onViewContent(contentId: String, assessment: Assessment) {
        val fragment = StudentReportFragment.newInstance(contentId, assessment)
        supportFragmentManager.commitTransaction {
            replace(R.id.common_container, fragment)
            addToBackStack(null)
        }
    }

    override fun onContentClick(garriLorId: String, content: Content) {
        val fragment = AssessmentDetailFragment().apply {
            arguments = bundleOf(
                "content" to content,
                "live_id" to garriLorId
            )
        }
        supportFragmentManager.commitTransaction {
            replace(R.id.common_container, fragment)
            addToBackStack(null)
        }
    }

    /**
     * Taking an assessment leaves this activity for AssessmentQActivity instead of swapping a
     * fragment, so this back stack is untouched.
     */
    override fun onAssessmentClick(assessment: Assessment) {

        startActivity(AssessmentQActivity.createIntent(this, assessment))
    }

    override fun onEditLiveClass(details: Detail) {

        val scopeType = MeetingScope.MEETING
        // Uses the same appointment-type key as onAddClick, plus the existing Detail as a parcel
        // under "bundle_key_liveClassDetails".
        val newBatchFragment = EditLiveClassFragment().apply {
            arguments = Bundle().apply {
                putString(
                    "bundle_key_appointment_type",
                    scopeType.name
                )
                putParcelable("bundle_key_liveClassDetails",
                    details)
            }
        }
        supportFragmentManager.commitTransaction {
            replace(R.id.common_container, newBatchFragment)
            addToBackStack(null)
        }
    }

    override fun onJoinRoom(liveUrl: String?, garriLorId: String) {
        // Only role "S1" reports attendance. Every other role goes straight to opening the URL.
        if (ProfilePrefs.getUserRole(this) == "S1") {
            // report the student's attendance through the status worker
            val mWorkManager = WorkManager.getInstance()
            val mBuilder = OneTimeWorkRequest.Builder(LiveClassStatusWorker::class.java)
            var cal = Calendar.getInstance()
            var data = LiveClassContent()
            data.apply {
                studentId = ProfilePrefs.getStudentId(this@GarriLorActivity)
                // The start time is epoch milliseconds as a string, for example "1700000000000".
                // The end time "0" and duration 0 are the values sent at join time.
                studentContentStartTs = cal.timeInMillis.toString()
                // toInt() throws on a non-numeric id, and that happens before the work is enqueued
                // and before the URL is opened.
                liveclassId = garriLorId.toInt()
                lastUpdateId = ProfilePrefs.getStudentId(this@GarriLorActivity)
                duration = 0
                status = "P"
                studentContentEndTs = "0"
                fileTypeId = ""
                studentContentPath = ""
                studentContentFileName = ""
            }

            // The attendance record is serialized to JSON under "liveclass_status", the key the
            // worker has to read. WorkManager Data rejects payloads above its size limit.
            val builder: Data = Data.Builder()
                .putString("liveclass_status", Gson().toJson(data))
                .build()
            val mRequest = mBuilder
                .setInputData(builder)
                .build()
            // The request has no constraints and runs independently of this activity's lifecycle.
            mWorkManager.enqueue(mRequest)
        }

        // With a null URL the attendance may still be queued, but nothing is opened.
        if (liveUrl == null) return
        // ACTION_VIEW hands the URL to whichever app handles it. If no app can, startActivity
        // throws ActivityNotFoundException.
        val playIntent = Intent(Intent.ACTION_VIEW, liveUrl.toUri())
        startActivity(playIntent)
    }

    override fun onNewBatch() {

    }

    private fun setProgressVisible(visible: Boolean) {
        if (visible) findViewById<View>(R.id.commonProgress).show()
        else findViewById<View>(R.id.commonProgress).hide()
    }

    /**
     * Progress toggles the indicator by result.loading, Failure shows the exception message or a
     * fallback string, and Success hides the indicator. Property initializers run at construction,
     * so this object exists before initView registers it, even though it is declared later in the
     * file.
     */
    private val loadStateObserver = object : Observer<Result<List<Detail>>> {
        override fun onChanged(result: Result<List<Detail>>) {
            when (result) {
                is Result.Progress -> setProgressVisible(result.loading)
                is Result.Failure -> Toast.makeText(
                    this@GarriLorActivity,
                    result.e.message ?: this@GarriLorActivity.getString(R.string.err_something_wrong),
                    Toast.LENGTH_SHORT
                ).show()
                is Result.Success -> setProgressVisible(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Loaded before super.onCreate so that anything resolved during the base class setup or
        // initView can find these definitions.
        loadKoinModules(
            listOf(
                liveClassViewModelModule,
                liveClassDataModule
            )
        )
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Unloaded on every destroy, configuration changes included, and loaded again by the next
        // onCreate.
        unloadKoinModules(
            listOf(
                liveClassViewModelModule,
                liveClassDataModule
            )
        )
        super.onDestroy()
    }
}
