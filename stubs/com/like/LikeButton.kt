// Small working replacement for LikeButton (not served): only the members this app calls; written from
// the callers. A star that a tap turns on (liked) or off (unliked), telling the listener; setLiked sets
// it without telling.
package com.like

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class LikeButton(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private var listener: OnLikeListener? = null

    private var liked = false

    val isLiked: Boolean
        get() = liked

    init {
        showState()
        // A tap here swaps the star at once with no animation, unlike LikeButton, which plays its
        // burst animation when liked.
        setOnClickListener {
            liked = !liked
            showState()
            if (liked) listener?.liked(this) else listener?.unLiked(this)
        }
    }

    fun setOnLikeListener(listener: OnLikeListener?) {
        this.listener = listener
    }

    fun setLiked(liked: Boolean) {
        this.liked = liked
        showState()
    }

    private fun showState() {
        setImageResource(if (liked) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
    }
}
