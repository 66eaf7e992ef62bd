/*
 * Shows a referral-code entry screen and, after a successful redemption, a reward dialog. onCreate
 * gets a SchoolSelectViewModel scoped to the host activity, onActivityCreated attaches
 * redeemObserver to its successLiveData, and onViewCreated builds the header and wires the
 * buttons. Tapping redeem calls submitReferral, and the result comes back only through the
 * observer, which either records the redemption and opens the dialog or shows an error toast.
 */
package app.referral2

import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface.BOLD
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.brasaren.vpsjangipur.R
import com.google.android.material.button.MaterialButton
import kotlinx.android.synthetic.main.fragment_referal.txtReferralCode
import app.base2.ViewModelFragment
import app.request.GlideApp
import app.ui.register.select.SchoolSelectViewModel
import app.account.ProfilePrefs
import app.util.textValue
import app.util.showToast
import app.util.hide
import app.util.isEmpty
import app.util.setPreference
import app.util.setSpannedText
import app.util.show

class ReferralFragment : ViewModelFragment<SchoolSelectViewModel>() {

    /**
     * A true value opens the reward flow, and false takes the else branch to show
     * err_referral_code as a toast.
     */
    private val redeemObserver = Observer<Boolean> { success ->
        when(success) {
            true -> {
                // The redemption flag is written before the dialog is built, so it stays set even
                // if the dialog is never seen or closed.
                context!!.setPreference("prefs::session", "prefKeyRedeemDone", true)
                val host: Activity = activity!!
                // The dialog belongs to the host activity, and its close button dismisses it and
                // also finishes that activity.
                val dialog = Dialog(host)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCanceledOnTouchOutside(false)
                dialog.window?.attributes?.windowAnimations = R.style.ZoomAnimation
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                // The reward dialog takes 90% of the screen width and 70% of its height
                val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
                val height = (resources.displayMetrics.heightPixels * 0.7).toInt()
                dialog.setContentView(R.layout.custom_dialog)
                // On a 1080 by 1920 pixel screen this gives 972 by 1344, with toInt dropping any
                // fraction.
                dialog.window?.setLayout(width, height)
                dialog.findViewById<View>(R.id.imv_close).setOnClickListener(DismissClickListener(dialog, host))
                GlideApp.with(host).asGif().load(R.raw.coins)
                    .into(dialog.findViewById<ImageView>(R.id.imv_medal))
                dialog.run {
                    (findViewById<View>(R.id.tst_message) as TextView).run {
                        visibility = View.VISIBLE
                        text = "You have Collected: 100 Coins"
                    }
                    show()
                }

            }
            else -> { showMessage(R.string.err_referral_code) }
        }

    }

    /**
     * Removing before observing keeps redeemObserver registered at most once with this fragment as
     * owner if this method runs again.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        with(mViewModel) {
            with(successLiveData) {
                removeObserver(redeemObserver)
                observe(this@ReferralFragment, redeemObserver)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_referal
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun showMessage(messageId: Int) {
        showToast(messageId)
    }

    /**
     * requireView throws when the fragment has no view, so this works only while its view exists.
     */
    override fun isProcessing(processing: Boolean) {
        requireView().findViewById<View>(R.id.referralProgress).run {
            if(processing) show() else hide()
        }
    }

    /**
     * Scoping to the activity shares one view model, and its successLiveData, among that
     * activity's fragments. If activity is null, mViewModel is never assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.run {
            mViewModel = ViewModelProviders.of(this).get(SchoolSelectViewModel::class.java)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val greetText = "Hi, ${ProfilePrefs(context!!).firstName}"
        val captionText = "Enter referral code and\nearn 100 coins"
        // Each span runs from the length before an append to the length after it. For example, a
        // 7-character greeting plus its newline gets bold and 1.2 scale over 0 to 8, and the
        // caption gets 1.3 scale from 8 to the end.
        val greeting = SpannableStringBuilder().run {
            var start = length
            append("$greetText\n")
            setSpan(StyleSpan(BOLD), start, length, SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(
                RelativeSizeSpan(REFERRAL_GREETING_SCALE),
                start,
                length,
                SPAN_INCLUSIVE_EXCLUSIVE
            )
            start = length
            append(captionText)
            setSpan(
                RelativeSizeSpan(REFERRAL_CAPTION_SCALE),
                start,
                length, SPAN_INCLUSIVE_EXCLUSIVE
            )
            SpannedString(this)
        }

        view.findViewById<TextView>(R.id.referralHeader).setSpannedText(greeting)
        view.findViewById<MaterialButton>(R.id.btnRedeemCode).setOnClickListener {
            // The code is submitted only when isEmpty, given the error string, returns false, and
            // the student id is sent as the user id.
            if(!txtReferralCode.isEmpty(R.string.err_referral_code)) {
                val userId = ProfilePrefs(context!!).studentId
                mViewModel.submitReferral(userId, txtReferralCode.textValue())
            }
        }

        view.findViewById<ImageButton>(R.id.closeReferral).setOnClickListener {
            onBackPressed()
        }
    }




    companion object ReferralCode {
        /**
         * Both scales are relative to the header's text size, so 16sp text renders the greeting at
         * 19.2sp and the caption at 20.8sp.
         */
        private const val REFERRAL_GREETING_SCALE = 1.2f
        private const val REFERRAL_CAPTION_SCALE = 1.3f
    }
}
