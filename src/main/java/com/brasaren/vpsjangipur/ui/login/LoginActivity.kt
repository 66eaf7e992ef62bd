/*
 * Drives the sign-in screen. The login button passes the typed username and password to
 * LoginPresenter, which reports back through the LoginScreen callbacks for progress, messages and
 * the fetched student details. When details arrive, the first supported role is chosen and the
 * credentials and profile fields are written to SessionPrefs and ProfilePrefs. A Firebase
 * instance-ID request then starts, and TokenResultListener reads the saved role and class data to
 * open either the board picker or the dashboard. The profile is therefore written before that
 * request is started.
 */
package com.brasaren.vpsjangipur.ui.login

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import app.account.ProfilePrefs
import app.account.SessionPrefs
import app.auth.Institute
import app.auth.LoginPresenter
import app.auth.LoginScreen
import app.auth.StudentDetails
import app.base.PresenterActivity
import app.ui.mvp.Presenter
import app.util.getColorCompat
import app.util.hide
import app.util.show
import app.util.showSnackbar
import app.util.textValue

import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.login.password.ForgotActivity
import com.brasaren.vpsjangipur.ui.register.board.BoardActivity
import com.google.firebase.iid.FirebaseInstanceId

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity

class LoginActivity : PresenterActivity(), LoginScreen {

    /**
     * Navigation entry points that TokenResultListener calls once the Firebase token request
     * completes.
     */
    companion object {
        fun openBoard(activity: LoginActivity) {
            activity.startActivity<BoardActivity>()
        }

        fun proceedToHome(activity: LoginActivity) {
            activity.openDashboard()
        }
    }

    override fun getLayout(): Int = R.layout.activity_login

    override fun getMenuRes(): Int = 0

    override fun initView(state: Bundle?) {
        lblRegister.run {
            val message = "Don't have an account? "
            val signUp = "Sign up!"
            val spannable = SpannableStringBuilder()
            spannable.append(message)
            val accentColor = getColorCompat(R.color.colorAccent)
            // The spans run from the end of the prompt to the end of the text, here 23 to 31, so
            // they cover only the "Sign up!" part.
            val start = spannable.length
            spannable.append(signUp)
            // "Sign up!" is shown bold in the accent colour
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                spannable.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(accentColor),
                start,
                spannable.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            setText(spannable)
        }
        // The sign-up link and the close icon both leave through onBackPressed.
        lblRegister.setOnClickListener {
            onBackPressed()
        }
        closeLogin.setOnClickListener { onBackPressed() }
        lblForgotUsername.setOnClickListener {
            startActivity<ForgotActivity>("forgot_user_action" to ForgotActivity.ForgotMode.FORGOT_USERNAME.name)
        }
        lblForgotPassword.setOnClickListener {
            startActivity<ForgotActivity>("forgot_user_action" to ForgotActivity.ForgotMode.FORGOT_PASSWORD.name)
        }
        // The presenter is cast to LoginPresenter so authenticate can be called with the current
        // field text.
        btnLogin.setOnClickListener {
            (getPresenter() as LoginPresenter).authenticate(
                txtUsername.textValue(),
                txtPassword.textValue()
            )
        }
    }

    /**
     * Creates a new LoginPresenter bound to this screen on each call.
     */
    override fun getPresenter(): Presenter = LoginPresenter(this)

    override fun showStudentDetails(details: StudentDetails) {
        // Picks the first role that is teacher, admin, student or parent. Any other role leaves
        // match null, so nothing is saved and an error is shown instead.
        var match: Institute? = null
        for (role in details.institutionUserRoles) {
            if (role.roleId == Institute.Role.TEACHER.id ||
                role.roleId == Institute.Role.ADMIN.id ||
                role.roleId == Institute.Role.STUDENT.id ||
                role.roleId == Institute.Role.PARENT.id
            ) {
                match = role
                break
            }
        }
        if (match != null) {
            SessionPrefs(this).saveCredentials(
                details.institutionUserName,
                details.institutionUserPassword
            )

            // Optional fields fall back to empty strings. First name, primary contact and role ID
            // are stored as given, and a null role ID throws here.
            ProfilePrefs(this).run {
                studentId = details.institutionUserId
                username = details.institutionUserName
                city = details.city ?: ""
                dateOfBirth = details.dateOfBirth ?: ""
                email = details.emailId ?: ""
                firstName = details.firstName
                gender = details.gender ?: ""
                imageUrl = details.imageUrl ?: ""
                lastName = details.lastName ?: ""
                middleName = details.middleName ?: ""
                pincode = details.pincode ?: ""
                primaryContactNumber = details.primaryContactNumber
                secondaryContact = details.secondaryContactNumber ?: ""
                state = details.state ?: ""
                streetAddress = details.streetAddress ?: ""
                taxId = details.userTaxId ?: ""
                uniqueId = details.userUniqueId ?: ""
                userRole = match.roleId!!
                val roles = details.institutionUserRoles
                if (roles.isNotEmpty()) {
                    // With several roles, the last role whose institution ID is not "1" wins, so
                    // roles in institutions 1, 7 and 9 store 9. A single role stores its own
                    // institution ID. A null or non-numeric ID throws.
                    if (roles.size > 1) {
                        for (role in roles) {
                            if (role.institutionId != "1")
                                institutionId = role.institutionId!!.toInt()
                        }
                    } else {
                        institutionId = match.institutionId!!.toInt()
                    }

                }
                // Only the first education entry and the first experience entry are kept.
                if (details.teacherEducations.isNotEmpty())
                    this.teacherEducation = details.teacherEducations[0].degree!!
                if (details.teacherExperiences.isNotEmpty())
                    this.teacherExperience = details.teacherExperiences[0].company!!
                // Father's name, class, board and school come from the matched role and are
                // written only for students, because TokenResultListener checks them later.
                if (match.roleId == Institute.Role.STUDENT.id) {
                    fatherName = match.fathersName ?: ""
                    className = match.studentClass ?: ""
                    userBoard = match.board ?: ""
                    schoolName = match.institutionName ?: ""
                }

                // The listener gets these prefs and this activity and decides where to go next
                // once the token request completes.
                FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(
                    TokenResultListener(this, this@LoginActivity, details)
                )
            }

        } else {
            showMessage(R.string.msg_undefined_user_role)
        }
    }

    override fun isProcessing(isProcessing: Boolean) {
        if (isProcessing)
            loginProgress.show()
        else
            loginProgress.hide()
    }

    /**
     * Messages appear as snackbars anchored on the progress view.
     */
    override fun showMessage(stringRes: Int) {
        loginProgress.showSnackbar(stringRes)
    }


}
