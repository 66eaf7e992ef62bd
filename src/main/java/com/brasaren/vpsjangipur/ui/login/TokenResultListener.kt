/*
 * Finishes login once the Firebase instance-ID request completes. It schedules a token upload when
 * a token came back, then routes the user based on the saved profile.
 */
package com.brasaren.vpsjangipur.ui.login

import app.account.ProfilePrefs
import app.auth.Institute
import app.auth.StudentDetails

import com.brasaren.vpsjangipur.firebase.TokenJobService
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult

class TokenResultListener constructor(
    private val profilePrefs: ProfilePrefs,
    private val activity: LoginActivity,
    studentDetails: StudentDetails
) : OnCompleteListener<InstanceIdResult> {

    override fun onComplete(task: Task<InstanceIdResult>) {
        val token = task.result?.token
        // An empty or missing token skips the upload but does not block navigation.
        if (token.isNullOrEmpty().not()) {
            val appContext = activity.application
            TokenJobService.scheduleTokenUpdate(appContext, token!!)
        }
        // students without a board and class still have to pick them
        if (profilePrefs.userRole == Institute.Role.STUDENT.id) {
            val className: String = profilePrefs.userBoard
            val userClass: String = profilePrefs.className
            // Here className holds the stored board and userClass holds the class. Both must be
            // non-empty to reach home; if either is blank, the student goes to board selection.
            if (className.isNotEmpty() && userClass.isNotEmpty())
                LoginActivity.proceedToHome(activity)
            else
                LoginActivity.openBoard(activity)
        } else {
            LoginActivity.proceedToHome(activity)
        }
        // Closes the login activity and the activities below it in the task, so pressing back does
        // not return to login.
        activity.finishAffinity()
    }
}
