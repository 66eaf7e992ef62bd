/*
 * Shows a bottom sheet where the user types a coupon code and hands it to the hosting context
 * through Callback when the apply button is tapped. The host is captured in onAttach and released
 * in onDestroy. The host is expected to toggle the progress bar through isProcessing. While that
 * bar is visible, the click handler refuses further submissions.
 */
package app.subscription

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.brasaren.vpsjangipur.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import app.util.hide
import app.util.show
import app.util.textValue
import app.util.tint
import app.util.showToast

/**
 * Responsible for collecting coupon details
 */
class CouponDialogFragment : app.ui.ThemedBottomSheetDialogFragment() {

    private var callback : Callback? = null

    /**
     * Uses requireView, so it throws if called before the view is created or after it is
     * destroyed; the visibility set here is what the apply handler checks to reject repeat taps.
     */
    fun isProcessing(processing: Boolean) {
        if (processing) {
            requireView().findViewById<ProgressBar>(R.id.progressCoupon).show()
        } else {
            requireView().findViewById<ProgressBar>(R.id.progressCoupon).hide()
        }
    }

    interface Callback {
        fun onCouponApplied(couponCode: String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context that does not implement Callback fails at once with a
        // RuntimeException, instead of failing silently on the first tap.
        if (context is Callback) {
            callback = context
        } else {
            throw RuntimeException("$context must implement CouponBottomDialogFragment.Callback")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_dialog_coupon, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialButton>(R.id.btnApplyCoupon).setOnClickListener {

            //validate coupon code
            val couponCodeField = requireView().findViewById<TextInputEditText>(R.id.txtCouponCode)!!
            // An empty field stops here with a toast; the check counts raw characters, so a field
            // holding only spaces still passes.
            if (couponCodeField.length() == 0) {
                showToast("Enter valid coupon code")
                return@setOnClickListener
            }

            // A visible progress bar means an earlier code is still being handled, so taps are
            // refused until isProcessing(false) hides it.
            if (requireView().findViewById<ProgressBar>(R.id.progressCoupon).visibility == View.VISIBLE) {
                showToast("Processing request, please wait...")
                return@setOnClickListener
            }

            //notify callback
            callback?.onCouponApplied(requireView().findViewById<TextInputEditText>(R.id.txtCouponCode)!!.textValue())
        }

        //tint progressbar to accent color if device is running anything below Lollipop
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<ProgressBar>(R.id.progressCoupon).tint(com.brasaren.myelsalib.R.color.colorAccent2)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the host reference so the fragment no longer holds the context once it is
        // destroyed.
        callback = null
    }
}
