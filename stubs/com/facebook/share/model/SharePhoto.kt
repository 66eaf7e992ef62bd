// Plain stand-in for the Facebook SDK share API (the served SDK needs the Facebook app and an app id
// at run time): only the members this app calls; written from the callers. The content is built but
// never shared.
package com.facebook.share.model

import android.graphics.Bitmap

class SharePhoto private constructor() {

    class Builder {
        fun setBitmap(bitmap: Bitmap?) = this

        fun setCaption(caption: String?) = this

        fun build() = SharePhoto()
    }
}
