/*
 * Completion listener for the messaging instance-id lookup. When the task succeeded and produced a
 * token, it schedules TokenJobService to send it. It then routes the user by the activity's
 * selected role and closes the registration task stack.
 */
package app.register.flow

import app.auth.Institute.Role
import com.brasaren.vpsjangipur.firebase.TokenJobService
import com.brasaren.vpsjangipur.ui.register.RegisterActivity
import com.brasaren.vpsjangipur.ui.register.board.BoardActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult
import org.jetbrains.anko.startActivity

class TokenRegistrationListener(
    private val activity: RegisterActivity,
    private val helper: User
) : OnCompleteListener<InstanceIdResult> {

    override fun onComplete(task: Task<InstanceIdResult>) {
        // A failed task or a null token only skips the scheduling; navigation still happens.
        if (task.isSuccessful) task.result?.token?.let { token ->
            TokenJobService.scheduleTokenUpdate(
                activity,
                token
            )
        }

        when (activity.selectedRole) {

            // These four roles go to the dashboard. Any other role, such as STUDENT, opens
            // BoardActivity.
            Role.OTHERS, Role.TEACHER, Role.PARENT, Role.ADMIN -> activity.openDashboard()

            else -> activity.startActivity<BoardActivity>()
        }

        // finishAffinity closes this activity and those below it in the same task, so Back does
        // not return to registration.
        activity.finishAffinity()
    }
}
