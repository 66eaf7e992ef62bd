/*
 * Runs the board and class selection step of registration by hosting SelectBoardFragment and
 * SelectClassFragment in one container. A chosen class is merged with the stored profile and sent
 * through SchoolSelectViewModel. When userLiveData emits, the school details are saved to
 * ProfilePrefs and the dashboard replaces the task. A role arriving on messageLiveData is also
 * saved: students go back to board selection, and every other role goes straight to the dashboard.
 */
package com.brasaren.vpsjangipur.ui.register.board

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.account.User
import app.auth.Institute
import app.base.ProgressActivity
import app.ui.register.select.SelectBoardFragment
import app.ui.register.select.SelectClassFragment
import app.ui.register.select.SchoolSelectViewModel
import app.util.hide
import app.util.isNetworkAvailable
import app.util.loadProfile
import app.util.show
import app.util.showSnackbar
import app.util.resString
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.common_container.*

class BoardActivity : ProgressActivity<SchoolSelectViewModel>(), SelectBoardFragment.BoardCallbacks,
    SelectClassFragment.ClassCallbacks {

    // Created on first use, so the preferences are only opened once the activity has a usable
    // context.
    private val profileManager by lazy {
        ProfilePrefs(this)
    }

    override fun getLayout(): Int {
        return R.layout.common_container
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun isProcessing(processing: Boolean) {
        if (processing) progressBar.show() else progressBar.hide()
    }

    // Both observers are bound to this activity's lifecycle, so they stop receiving updates once
    // it is destroyed.
    override fun initView(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(SchoolSelectViewModel::class.java)
        viewModel.userLiveData.observe(this, schoolObserver)
        viewModel.messageLiveData.observe(this, roleObserver)

        // After recreation the fragment manager restores the fragment that was showing, so the
        // board list is only added on a fresh start; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val boardFragment = SelectBoardFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, boardFragment)
                .commit()
        }
    }

    // A null role counts as a failed selection. Otherwise the role is stored first. Students then
    // get board selection pushed on the back stack, while any other role has the task cleared
    // before the dashboard opens.
    private fun onRoleUpdated(role: String?) {
        if (role != null) {
            profileManager.userRole = role
            showMessage(R.string.msg_role_updated)

            if (role == Institute.Role.STUDENT.id) {
                val boardFragment = SelectBoardFragment()
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, boardFragment)
                    .addToBackStack(null)
                    .commit()
            } else {
                finishAffinity()
                openDashboard()
            }
        } else {
            showMessage(R.string.err_role_selection)
        }
    }

    // Copies the board, class and institution name into ProfilePrefs, then finishes the activities
    // below so Back from the dashboard cannot return to registration.
    private fun onSchoolUpdated(user: User) {
        user.apply {
            val board = school.board
            val schoolName = institution.name
            val className = school.whichClass
            profileManager.schoolName = schoolName
            profileManager.userBoard = board
            profileManager.className = className

            finishAffinity()
            openDashboard()
        }
    }

    override fun showMessage(@StringRes message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    // Back only pops when SelectClassFragment is showing, which returns to the board list. Anywhere else
    // it asks before exiting.
    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentById(R.id.container) is SelectClassFragment) {
            super.onBackPressed()
        } else {
            cancelDialog.show()
        }
    }

    // Because the transaction is on the back stack, Back from the class list pops to the board
    // list, which is the only case onBackPressed lets through.
    override fun onBoardSelected(board: String, labelView: TextView) {
        // The label view shares its transition name with SelectClassFragment's title. The board travels
        // under "bundle_key_board".
        supportFragmentManager.beginTransaction()
            .addSharedElement(labelView, resString(R.string.transition_board_title))
            .replace(R.id.container, SelectClassFragment().also {
                it.arguments = bundleOf("bundle_key_board" to board)
            })
            .addToBackStack(null)
            .commit()
    }

    // Without a connection only a snackbar is shown and nothing is sent. The update starts from
    // the profile already in ProfilePrefs, so only the board, class and school name change.
    override fun onClassSelected(board: String, schoolName: String, whichClass: String) {
        if (isNetworkAvailable()) {
            val user = User()
            user.loadProfile(profileManager)

            user.school.also {
                it.board = board
                it.whichClass = whichClass
            }
            user.institution.name = schoolName
            viewModel.updateUser(user, R.string.err_school_detail)
        } else progressBar.showSnackbar(R.string.err_no_internet)
    }

    // Null emissions are skipped, so only a delivered User leads to onSchoolUpdated.
    private val schoolObserver = Observer<User> { schoolDetail ->
        schoolDetail?.also { onSchoolUpdated(it) }
    }

    // Nulls are passed on unchanged, and onRoleUpdated reports them as a role selection error.
    private val roleObserver = Observer<String> {
        onRoleUpdated(it)
    }

    // Built once on the first Back press and then reused. Yes finishes only this activity, and No
    // just dismisses the dialog.
    private val cancelDialog by lazy {
        MaterialDialog(this).apply {
            title(R.string.warning)
            message(R.string.msg_exit_app)
            positiveButton(R.string.yes) {
                finish()
            }
            negativeButton(R.string.no) {
                it.dismiss()
            }
        }
    }
}
