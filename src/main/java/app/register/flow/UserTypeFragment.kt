/*
 * Sign-up screen where the user either picks a role or goes to login. The host context must
 * implement RoleSelectedListener, or attaching throws. Each of the five role buttons forwards its
 * Role to that listener, and the reference is cleared on detach. The login button reads "Already
 * have an account? Login", with "Login" shown bold and in the accent colour.
 */
package app.register.flow

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import app.auth.Institute.Role
import app.base2.BaseFragment2
import app.util.getColorCompat
import com.brasaren.myelsalib.R as ColorR
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.login.LoginActivity
import kotlinx.android.synthetic.main.fragment_user_type.*
import org.jetbrains.anko.startActivity

/**
 * Sign Up Page
 * User selection type screen
 *
 */
class UserTypeFragment : BaseFragment2() {

    interface RoleSelectedListener {
        fun onRoleSelected(role: Role)
    }

    override fun getLayout() = R.layout.fragment_user_type

    override fun getMenu() = 0

    /** listener for role selection */
    private var listener: RoleSelectedListener? = null

    private fun notifyRoleSelected(role: Role) {
        // Taps after detach are ignored, because the listener is null by then.
        listener?.onRoleSelected(role)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RoleSelectedListener) {
            listener = context
        } else {
            throw RuntimeException("${context.toString()} must implement OnRoleSelectedListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ssb = SpannableStringBuilder()
        ssb.append("Already have an account? ")
        val styleSpanB = StyleSpan(android.graphics.Typeface.BOLD)
        // Both span starts are taken before "Login" is appended, so each equals 25 and both spans
        // cover only "Login", characters 25 to 30.
        val spanStartB = ssb.length
        val fgClrSpanB = ForegroundColorSpan(getColorCompat(ColorR.color.colorAccent))
        val spanStartA = ssb.length
        ssb.append("Login")
        // SPAN_INCLUSIVE_EXCLUSIVE styles text later inserted at the start of "Login", but not
        // text appended after it.
        ssb.setSpan(fgClrSpanB, spanStartA, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.setSpan(styleSpanB, spanStartB, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        btnLogin.text = ssb

        btnLogin.setOnClickListener {
            // navigate to login activity
            context!!.startActivity<LoginActivity>()
        }

        student.setOnClickListener {
            notifyRoleSelected(Role.STUDENT)
        }

        teacher.setOnClickListener {
            notifyRoleSelected(Role.TEACHER)
        }

        parent.setOnClickListener {
            notifyRoleSelected(Role.PARENT)
        }

        admin.setOnClickListener {
            notifyRoleSelected(Role.ADMIN)
        }

        other.setOnClickListener {
            notifyRoleSelected(Role.OTHERS)
        }

    }

}
