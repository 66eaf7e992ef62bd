// Small working replacement for LikeButton's listener (not served): told when the button is liked or
// unliked by a tap. Written from the callers.
package com.like

interface OnLikeListener {
    fun liked(likeButton: LikeButton)

    fun unLiked(likeButton: LikeButton)
}
