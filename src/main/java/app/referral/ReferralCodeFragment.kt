/*
 * Shows the stored referral code with an animated coin GIF on a screen that closes through the
 * back action. Tapping the share row builds a message from the app link and the referral code and
 * passes it to CoroutineUtils.shareText. The layout comes from getLayout, and views are looked up
 * once in onViewCreated.
 */
package app.referral

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.account.ProfilePrefs
import app.base2.BaseFragment2
import app.lifecycle.CoroutineUtils
import app.util.resString
import com.brasaren.vpsjangipur.R
import com.bumptech.glide.Glide

class ReferralCodeFragment : BaseFragment2() {
    override fun getLayout(): Int {
        return R.layout.fragment_referalcode
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.imv_closeReferral).setOnClickListener { goBack() }
        val tvReferral = requireView().findViewById<TextView>(R.id.tv_referral)
        tvReferral.text = ProfilePrefs.getReferral(activity!!)
        // Glide is bound to the activity, so the GIF load stops with it; asGif makes the raw
        // resource decode as an animated GIF.
        Glide.with(activity!!).asGif().load(R.raw.coins).into(requireView().findViewById<ImageView>(R.id.imv_coins))

        requireView().findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            // The share runs only while the fragment is attached; otherwise the tap does nothing.
            activity?.let{
                val text =
                    getString(
                        R.string.msg_app_share, resString(R.string.app_link),
                        ProfilePrefs.getReferral(activity!!)
                    )
                CoroutineUtils.shareText(it, text, "")
            }
        }
    }

    private fun goBack() {
        onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
