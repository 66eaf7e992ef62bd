// Stand-in for coil's ImageView.load (the one coil function this app calls; written from the caller).
// The image is loaded with Glide, which the app already uses.
package coil.api

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Coil's load also takes an optional request builder and returns a disposable for the request;
 * this one takes neither and returns nothing.
 */
fun ImageView.load(uri: String?) {
    Glide.with(this).load(uri).into(this)
}
