// Plain stand-in for the Facebook SDK share API (the served SDK needs the Facebook app and an app id
// at run time): only the members this app calls; written from the callers. The content is built but
// never shared.
package com.facebook.share.model

class SharePhotoContent private constructor() {

    class Builder {
        fun addPhoto(photo: SharePhoto) = this

        fun setShareHashtag(shareHashtag: ShareHashtag?) = this

        fun build() = SharePhotoContent()
    }
}
