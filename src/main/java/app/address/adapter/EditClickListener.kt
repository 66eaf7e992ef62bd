/*
 * Reports an edit tap to the ResponseListener with the item, the action string "Edit" and the
 * position captured at bind.
 */
package app.address.adapter

import android.view.View
import app.model.response.detail.AddressDetail

class EditClickListener (private val listener: ResponseListener, private val contest: AddressDetail, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener.onResponse(
            contest,"Edit",position
        )
    }
}
