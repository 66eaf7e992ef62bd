/*
 * Shows a screen where the user types a verification code for the stored primary contact number,
 * then hands the code and the number to the hosting activity. onAttach requires the host to
 * implement OnOtpVerifiedListener. onCreate builds the request and reads the number from
 * ProfilePrefs, and onViewCreated wires the verify button. Each press fills the same OtpRequest
 * instance and passes it to the listener, which is cleared on detach.
 */
package app.institution.dto

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import app.account.ProfilePrefs
import androidx.lifecycle.ViewModelProviders
import com.brasaren.vpsjangipur.R
import com.mukesh.OtpView

/**
 * A simple [Fragment] subclass.
 *
 */
class OtpVerifyFragment : app.base2.BaseFragment2() {
    override fun getLayout(): Int {
        return R.layout.fragment_add_new_student_validate
    }


    private lateinit var btnVerify : Button
    private lateinit var otpView : OtpView
    private lateinit var verify_mobile : TextView
    private var request: OtpRequest? = null


    private var mobile = ""
    private var otp = ""

    private var listener: OnOtpVerifiedListener? = null
    override fun getMenu(): Int {
        return 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context that is not a listener throws at once, so a misconfigured host
        // fails before the screen appears.
        if(context is OnOtpVerifiedListener){
            listener = context
        }else {
            throw RuntimeException("$context must implement OnRegisterListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewModel = ViewModelProviders.of(this).get(app.register.flow.RegisterViewModel::class.java)
        request = OtpRequest()

        // The number is read once here, before onViewCreated uses it in both the prompt and the
        // request.
        mobile = ProfilePrefs.getPrimaryContactNumber(activity!!)

    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnVerify = view.findViewById(R.id.verify)
        otpView = view.findViewById(R.id.enter_otp_edittext_uivs)
        verify_mobile = view.findViewById(R.id.verify_mobile_list_txt)
        val loader = view.findViewById<ProgressBar>(R.id.progress_bar)

        verify_mobile.text = "Please type the verification code sent to +91$mobile"

        // A press after onDetach calls nothing, because the listener is null by then.
        btnVerify.setOnClickListener {
            otp = otpView.text.toString()
            request!!.otp = otp
            request!!.phoneNo = mobile
            listener?.onOtpVerified(request!!)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    interface OnOtpVerifiedListener {
        fun onOtpVerified(request: OtpRequest)
    }

}
