// Plain stand-in for the Facebook SDK share API (the served SDK needs the Facebook app and an app id
// at run time): only the members this app calls; written from the callers. There is no Facebook app
// here: showing the dialog throws, as the app expects when Facebook is missing.
package com.facebook.share.widget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.facebook.share.model.SharePhotoContent

class ShareDialog(activity: FragmentActivity) {

    fun show(content: SharePhotoContent) {
        throw IllegalStateException("The Facebook app is not available")
    }

    companion object {
        @JvmStatic
        fun show(fragment: Fragment, content: SharePhotoContent) {
            ShareDialog(fragment.requireActivity()).show(content)
        }
    }
}
