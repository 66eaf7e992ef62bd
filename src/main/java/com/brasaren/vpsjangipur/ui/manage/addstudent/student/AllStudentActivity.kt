/*
 * Shows StudentListFragment in the shared app-bar container and passes it the launching intent's
 * "Report" string extra under the key "report", which is null when the extra is absent.
 */
package com.brasaren.vpsjangipur.ui.manage.addstudent.student

import android.os.Bundle
import androidx.core.os.bundleOf
import app.base.BaseActivity
import app.contacts.ui.StudentListFragment
import com.brasaren.vpsjangipur.R

class AllStudentActivity : BaseActivity() {

  override fun getLayout() = R.layout.common_container_with_app_bar
  override fun initView(state: Bundle?) {}
  override fun getMenuRes(): Int = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The fragment is added only on a fresh start, because after recreation the fragment manager
    // restores the one already added and a second add would stack a duplicate.
    if (savedInstanceState == null) {
      supportFragmentManager
          .beginTransaction()
          .add(R.id.common_container, StudentListFragment().apply { arguments = bundleOf("report" to intent.getStringExtra("Report")) })
          .commit()
    }
  }
}
