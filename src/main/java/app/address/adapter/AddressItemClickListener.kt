/*
 * Handles a tap on an address row. It records the holder's current adapter position and the item's
 * addressId as the selection, and copies the row's radio text into the label. It then rebinds
 * every row so that only the newly selected row stays checked.
 */
package app.address.adapter

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import app.model.response.detail.AddressDetail
import com.brasaren.vpsjangipur.R

class AddressItemClickListener (private val holder: AddressAdapter.AddressViewHolder,
                                private val label: TextView, private val contest: AddressDetail) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.adapter.selectedPosition = holder.adapterPosition
        val radioButton = holder.itemView.findViewById(R.id.radiobutton) as RadioButton
        label.text = radioButton.text
        holder.adapter.selectedAddressId = contest.addressId
        holder.adapter.notifyDataSetChanged()

    }
}
