/*
 * Hosts StudentListFragment inside the common container, passing an empty "report" argument. The
 * fragment is added only when savedInstanceState is null, because on recreation the fragment
 * manager restores the existing one and adding it again would duplicate it.
 */
package com.brasaren.vpsjangipur.ui.newadmission

import android.os.Bundle
import androidx.core.os.bundleOf
import app.base.BaseActivity
import app.fees.StudentListFragment
import com.brasaren.vpsjangipur.R

class AllNewAdmissionStudentActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            val fragmentT = StudentListFragment()

            fragmentT.arguments = bundleOf("report" to "")

            this.supportFragmentManager
                .beginTransaction()
                .add(R.id.common_container, fragmentT)
                .commit()
        }
    }
    override fun getLayout(): Int
            = R.layout.common_container_with_app_bar

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun getMenuRes(): Int = 0
}
