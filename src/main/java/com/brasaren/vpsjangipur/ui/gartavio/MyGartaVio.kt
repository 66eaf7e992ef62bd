/*
 * Lets the user open the question bank, the question papers or the mock tests from three cards.
 * The first two cards store the card choice in mode, then start a board selection with this
 * activity as the ProfileView. A board that arrives in showBoard leads on to class options, and
 * the chosen board and class reach setBoardAndClass and are sent to the view model. Its answer
 * comes back through userOutcome to stateObserver. Only on success does stateObserver save the
 * values and open the screen picked by mode. The mock test card skips this path and picks its
 * screen by the stored role.
 */
package com.brasaren.vpsjangipur.ui.gartavio

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.result.Result
import app.ui.ColorPalette
import app.base.ProcessingActivity
import app.account.ProfilePrefs
import app.account.User
import app.auth.Institute
import app.dashboard2.DashboardViewModel
import app.ui.register.select.ProfileView
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.mocktest.MockTestActivity
import com.brasaren.vpsjangipur.mocktest.StudentMockTestActivity
import com.brasaren.vpsjangipur.ui.exam.ExamCenterActivity
import com.brasaren.vpsjangipur.ui.gartavio.questionbank.QuestionBankActivity
import kotlinx.android.synthetic.main.activity_exam_center.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import app.ui.register.select.showBoardOptions
import app.ui.register.select.showClassOptions
import app.util.ViewUtils2
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class MyGartaVio : ProcessingActivity<DashboardViewModel>(), ProfileView {

    /**
     * Created on first access rather than while the activity is being constructed.
     */
    private val mProfileManager by lazy { ProfilePrefs(this) }

    // Card that started the board selection: 1 = question bank card, 2 = question paper card
    private var mode = 0

    override fun isProcessing(processing: Boolean) {}

    /**
     * Builds a fresh User from the stored profile and overrides only the board and class. The
     * stored profile itself is not changed here; stateObserver writes the new values back only
     * after the update succeeds.
     */
    override fun setBoardAndClass(board: String, whichClass: String) {
        val user = User()
        ViewUtils2.copyProfile(user, mProfileManager)
        user.school.board = board
        user.school.whichClass = whichClass
        viewModel.updateExistingUser(user)
    }

    override fun showBoard(board: String) = showClassOptions(this, this, board)

    override fun showMessage(messageRes: Int) {
        val toast = Toast.makeText(this, messageRes, Toast.LENGTH_SHORT)
        toast.show()
    }

    fun getViewContext(): Context = this

    override fun getLayout() = R.layout.activity_exam_center

    override fun getMenuRes() = 0

    override fun initView(bundle: Bundle?) {
        // The view model has to be assigned before the observer is registered and before any card
        // click can call setBoardAndClass.
        viewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
        // Each nextColor call moves through the palette, so the three cards get successive colors
        // in this order.
        val generator = ColorPalette.DEFAULT
        cardQuestionBank.setActivityColor(generator.nextColor())
        cardQuestionPaper.setActivityColor(generator.nextColor())
        cardMockTest.setActivityColor(generator.nextColor())
        viewModel.userOutcome.observe(this, stateObserver)
        cardQuestionBank.setOnClickListener {
            mode = 1
            showBoardOptions(this, this)
        }
        cardQuestionPaper.setOnClickListener {
            mode = 2
            showBoardOptions(this, this)
        }
        cardMockTest.setOnClickListener {
            // Only the teacher role id opens the teacher screen; every other stored role opens the
            // student screen.
            if (ProfilePrefs.getUserRole(this) == Institute.Role.TEACHER.id) {
                startActivity<MockTestActivity>()
            } else {
                startActivity<StudentMockTestActivity>()
            }
        }
    }

    private val stateObserver = Observer<Result<User>> { result ->
        when (result) {
            is Result.Failure -> {
                // The when below always replaces this value. Connection and timeout errors show
                // the no-internet message, an unknown host shows the server-host message, and any
                // other error shows the update error.
                var msg: Int = R.string.err_update_teacher_school_detail
                msg = when (result.e) {
                    is ConnectException -> R.string.msg_no_internet
                    is SocketTimeoutException -> R.string.msg_no_internet
                    is TimeoutException -> R.string.msg_no_internet
                    is UnknownHostException -> R.string.err_server_host
                    else -> R.string.err_update_teacher_school_detail
                }
                showMessage(msg)
            }
            is Result.Progress -> {
            }
            is Result.Success -> {
                // The double-bang throws if a successful result carries null data.
                mProfileManager.userBoard = result.data!!.school.board
                mProfileManager.className = result.data!!.school.whichClass
                // Mode 2 (the question paper card) opens ExamCenterActivity with mode extra 2002;
                // any other value, including 1, opens QuestionBankActivity.
                if (mode == 2) {
                    startActivity(
                        intentFor<ExamCenterActivity>(
                            Pair(
                                "com.brasaren.vpsjangipur:EXTRA_EXAM_CENTER_MODE",
                                2002
                            )
                        )
                    )
                } else {
                    startActivity<QuestionBankActivity>()
                }
            }
        }
    }
}
