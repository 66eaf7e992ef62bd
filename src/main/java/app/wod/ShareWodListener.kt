/*
 * Activity-hosted counterpart of the fragment's Facebook share handler. On click it checks that
 * the dialog activity already holds a Wod and toasts if not. Otherwise it builds a hashtag from
 * the promo text, the app link string and the stored referral code, wraps the constructor bitmap
 * as a captioned photo, and opens a ShareDialog bound to that activity. Any exception thrown along
 * the way, including a missing Facebook app, is caught and shown as a short toast, so the click
 * never crashes the screen.
 */
package app.wod

import android.graphics.Bitmap
import android.view.View
import android.widget.Toast
import app.account.ProfilePrefs
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.wod.WodDialogActivity
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog

class ShareWodListener(private val owner: WodDialogActivity, private val bitmap: Bitmap?) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val fragmentActivity = owner
        if (fragmentActivity.wod == null) {
            Toast.makeText(fragmentActivity, "Unable to build share image", Toast.LENGTH_SHORT)
                .show()
            return
        }
        val bitmap = bitmap
        try {
            val linkContent = ShareHashtag.Builder()
                .setHashtag(
                    "#Maple Grove Academy\nLearn a new word everyday. Download Maple Grove Academy app. ${fragmentActivity.getString(
                        R.string.app_link
                    )}, use referral code: ${ProfilePrefs.getReferral(fragmentActivity)}"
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
            // The dialog is constructed on the activity itself, unlike the fragment variant, which
            // uses the static show with a fragment.
            ShareDialog(fragmentActivity).show(content)
        } catch (e: Exception) {
            Toast.makeText(fragmentActivity, "Facebook application not found", Toast.LENGTH_SHORT)
                .show()
        }
    }
}
