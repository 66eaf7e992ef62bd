/*
 * Click handler that shares the word-of-the-day bitmap to Facebook through the SDK's share dialog,
 * hosted by the fragment reached through the owning bitmap target. It refuses to share while the
 * fragment holds no Wod. Otherwise it builds a hashtag carrying the promo text, the app link and
 * the referral code, attaches the bitmap as a captioned photo, and shows the dialog.
 */
package app.wod

import android.graphics.Bitmap
import android.view.View
import app.account.ProfilePrefs
import app.util.showToast
import com.brasaren.vpsjangipur.R
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog

class ShareWodFacebookListener(
    private val owner: WodFragment.WodBitmapTarget,
    private val bitmap: Bitmap?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val fragment = owner.getFragment()

        if (fragment.wod == null) {
            fragment.showToast("Unable to create share image")
            return
        }

        try {
            val linkContent = ShareHashtag.Builder()
                .setHashtag(
                    "#Maple Grove Academy\nLearn a new word everyday. Download Maple Grove Academy app. ${fragment.getString(
                        R.string.app_link
                    )}, use referral code: ${ProfilePrefs.getReferral(fragment.activity!!)}"
                )
                .build()

            val photo1 = SharePhoto.Builder()
                .setBitmap(bitmap)
                .setCaption("Word of the Day")
                .build()

            val content = SharePhotoContent.Builder()
                .addPhoto(photo1)
                .setShareHashtag(linkContent)
                .build()

            ShareDialog.show(fragment, content)
        } catch (e: Exception) {
            fragment.showToast("Facebook application not found")
        }
    }
}
