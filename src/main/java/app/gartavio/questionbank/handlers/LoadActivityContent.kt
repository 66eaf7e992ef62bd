package app.gartavio.questionbank.handlers

import android.widget.EditText
import app.activity.model2.Activity2
import app.util.isNetworkAvailable
import app.util.studentId
import app.util.showToast
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R

class LoadActivityContent(
        private val fragment: QuestionBankFragment,
        private val activities: List<Activity2>
) : (MaterialDialog, Int, String) -> Unit {

    override fun invoke(dialog: MaterialDialog, index: Int, activityNames: String) {
        fragment.requireView().findViewById<EditText>(R.id.txtActivity).setText(activityNames)
        // The last activity whose name matches wins; with no match, activityId keeps its previous
        // value and that stale id is fetched.
        activities.forEach {
            if (it.name == activityNames) fragment.activityId = it.id
        }
        // Throws if the fragment is detached, since a null activity gives null before the not-null
        // assertion.
        if (fragment.activity?.isNetworkAvailable()!!)
            fragment.mViewModel.fetchActivityContent(fragment.activityId, fragment.activity!!.studentId)
        else
            fragment.showToast(R.string.err_no_internet)
    }
}
