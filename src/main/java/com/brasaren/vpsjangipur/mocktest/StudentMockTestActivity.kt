/*
 * Hosts the student's mock test history. When an entry is picked, it replaces the list with the
 * intro screen for that test and passes the entry's identifiers along as fragment arguments.
 */
package com.brasaren.vpsjangipur.mocktest

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import app.account.ProfilePrefs
import app.assessment2.MockTestHistoryFragment
import app.assessment2.StudentMockIntroFragment
import com.brasaren.vpsjangipur.R

class StudentMockTestActivity : BaseActivity(), MockTestHistoryFragment.HistoryItemListener {

    private val mUserId by lazy { ProfilePrefs.getStudentId(this) }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would show two lists.
        if (savedInstanceState != null) return
        val fragment = MockTestHistoryFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.common_container, fragment).commit()
    }

    /**
     * The intro fragment receives these four values under the keys below. The back stack entry
     * lets Back return to the history list.
     */
    override fun onItemSelected(downloadId: String, contentPath: String,teacherName: String,filename:String) {
        val fragment: Fragment = StudentMockIntroFragment()
        fragment.arguments = bundleOf(
            "downloadId" to downloadId,
            "contentPath" to contentPath,
            "teacherName" to teacherName,
            "filename" to filename
        )
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.common_container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
