/*
 * Opens a mock test paper by adding MockPaperFragment or MockPaperFragment2, chosen by the "type"
 * extra, with the question list, passage and id extras copied into its arguments. As
 * MockPaperFragment.Callback it lets the paper open a file, swapping in ContentViewerFragment on
 * the back stack. The paper fragment is added only on first creation and is restored by the
 * fragment manager afterwards.
 */
package com.brasaren.vpsjangipur.mocktest.history

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import app.assignment.detail2.ContentViewerFragment
import app.base.BaseActivity
import app.history.MockPaperFragment
import app.history.MockPaperFragment2
import com.brasaren.vpsjangipur.R

class MockTestPaperActivity:BaseActivity(),MockPaperFragment.Callback {
    override fun openFile(contentType: String, contentPath: String) {
        val fragment=ContentViewerFragment.newInstance(contentType, contentPath)
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.common_container, fragment)
            // Without this back stack entry, Back would close the activity instead of returning to
            // the paper fragment that was replaced.
            addToBackStack(null)
        }.commit()
    }

    override fun getLayout()= R.layout.common_container_with_app_bar
    override fun getMenuRes()=0
    override fun initView(savedInstanceState: Bundle?) {
    // Skipped on recreation so the restored paper fragment is not duplicated.
    if (savedInstanceState != null) return
    // Only the exact string "others" selects MockPaperFragment; any other value, including a
    // missing extra, selects MockPaperFragment2.
    if(intent.getStringExtra("type")=="others") {
     val q=intent.getParcelableArrayListExtra<Parcelable>("questions")
     val passage =intent.getStringExtra("passage")
     val passagedesc=intent.getStringExtra("passagedesc")
     val isPassage =intent.getStringExtra("isPassage")
     val downloadId =intent.getStringExtra("downloadId")
     val studentId = intent.getStringExtra("studentId")
     val type = intent.getStringExtra("type")
     val name = intent.getStringExtra("studentName")
        val fragment=MockPaperFragment()
        // Keys are renamed on the way: "questions" becomes "question", "passagedesc" becomes
        // "passageDesc" and "studentName" becomes "name".
        fragment.arguments = bundleOf(
            "question" to q, "passage" to passage, "passageDesc" to passagedesc,
            "isPassage" to isPassage, "downloadId" to downloadId,
            "studentId" to studentId, "type" to type, "name" to name
        )
        supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
    }
        else {
        val q=intent.getParcelableArrayListExtra<Parcelable>("questions")
        val passage =intent.getStringExtra("passage")
        val passagedesc=intent.getStringExtra("passagedesc")
        val isPassage =intent.getStringExtra("isPassage")
        val downloadId =intent.getStringExtra("downloadId")
        val studentId = intent.getStringExtra("studentId")
        val type = intent.getStringExtra("type")
        val name = intent.getStringExtra("studentName")
        val fragment = MockPaperFragment2()
        // Same arguments as the other branch, except that the student name is read but not passed.
        fragment.arguments = bundleOf(
            "question" to q, "passage" to passage, "passageDesc" to passagedesc,
            "isPassage" to isPassage, "downloadId" to downloadId,
            "studentId" to studentId, "type" to type
        )
        supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
    }
    }
}
