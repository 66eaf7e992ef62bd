/*
 * Shows the class manager menu, where each card starts another management activity through Anko's
 * internalStartActivity. The teacher card is shown or hidden by the stored user role before any
 * listener is attached. All other cards are always visible.
 */
package com.brasaren.vpsjangipur.ui.classmanagement.student

import android.os.Bundle
import androidx.cardview.widget.CardView
import app.account.ProfilePrefs
import app.base.BaseActivity
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.manage.AllTeacherListActivity
import com.brasaren.vpsjangipur.ui.manage.addparent.AddGuardianActivity
import com.brasaren.vpsjangipur.ui.manage.addstudent.student.AllStudentActivity
import com.brasaren.vpsjangipur.ui.manage.group.GroupActivity
import org.jetbrains.anko.internals.AnkoInternals

class StudentManagementActivity : BaseActivity() {

    override fun getLayout() = R.layout.activity_manage_student
    override fun getMenuRes() = 0

    override fun initView(savedInstanceState: Bundle?) {
        // The title is set in code, so the screen shows "Class Manager" whatever label the
        // manifest gives it.
        supportActionBar?.title = "Class Manager"

        hideAppIcon();

        // Only role "A1" may manage teachers
        if (ProfilePrefs.getUserRole(this@StudentManagementActivity) == "A1") ViewUtils2.show(
            findViewById(R.id.cvAddTeacher)
        )
        else
            ViewUtils2.hide(findViewById(R.id.cvAddTeacher))

        findViewById<CardView>(R.id.cvAddStudent).setOnClickListener {
            // The pair becomes an intent extra with key "Report" and value "not report" for
            // AllStudentActivity.
            AnkoInternals.internalStartActivity(
                this@StudentManagementActivity, AllStudentActivity::class.java, arrayOf("Report" to "not report")
            )
        }


        findViewById<CardView>(R.id.cvAddGroup).setOnClickListener {
            // An empty array starts the activity with no extras.
            AnkoInternals.internalStartActivity(this@StudentManagementActivity, GroupActivity::class.java, arrayOf())
        }
        findViewById<CardView>(R.id.cvAddParent).setOnClickListener {
            AnkoInternals.internalStartActivity(this@StudentManagementActivity, AddGuardianActivity::class.java, arrayOf())
        }

        // This listener is set whatever the role, so limiting teacher management depends on the
        // show or hide call above.
        findViewById<CardView>(R.id.cvAddTeacher).setOnClickListener {
            AnkoInternals.internalStartActivity(this@StudentManagementActivity, AllTeacherListActivity::class.java, arrayOf())
        }


    }

}
