/*
 * Shows addresses as radio rows where at most one row is checked, and reports edit and delete taps
 * to a ResponseListener. The selection lives in the adapter. On a row tap,
 * AddressItemClickListener writes selectedPosition and selectedAddressId, copies the row text into
 * the shared TextView and forces a full rebind. Each bind then checks only the row whose position
 * equals selectedPosition.
 */
package app.address.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.response.detail.AddressDetail
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.addressitem.view.*
import app.util.ViewUtils2

class AddressAdapter(
    context: Context,
    contest: ArrayList<AddressDetail>,
    onItemClickListener: ResponseListener,
    textView: TextView, selectedPosition:Int
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val addresses: ArrayList<AddressDetail>
    private val listener: ResponseListener
    private val textView: TextView

    /**
     * Stays 0 until a row is tapped, then holds that row's addressId.
     */
    var selectedAddressId =0
    /**
     * Compared with each bound position, so any value outside 0 until itemCount leaves every row
     * unchecked.
     */
    var selectedPosition = -1

    override fun getItemCount(): Int {
        return addresses.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as AddressViewHolder
        val contest = addresses[position]

        with(holder.itemView) {
            radiobutton.isChecked = position == holder.adapter.selectedPosition
            // Five lines: name, street, state-pincode, contact number and email. For example,
            // state S and pincode 123456 give the line S-123456. The row click later copies this
            // text into the label.
            radiobutton.text = "${contest.fullName}\n${contest.streetAddress}\n${contest.state}-${contest.pincode}\n${contest.deliveryContactNumber}\n${contest.email}"

            // New listeners are made on every bind, so a recycled view never keeps the previous
            // item's handlers.
            val addressItemClickListener =
                AddressItemClickListener(holder, textView, contest)
            holder.itemView.setOnClickListener(addressItemClickListener)
            radiobutton.setOnClickListener(addressItemClickListener)
            // Edit and delete capture the position at bind time, while row taps read
            // adapterPosition when clicked.
            bt_edit.setOnClickListener(EditClickListener(listener, contest, position))
            bt_delete.setOnClickListener(DeleteClickListener(listener, contest, position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AddressViewHolder(ViewUtils2.inflate(parent, R.layout.addressitem))
    }

    inner class AddressViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val adapter = this@AddressAdapter

    }

    // The selection always starts empty; the selectedPosition argument is not applied.
    init {
        this.addresses = contest
        this.listener = onItemClickListener
        this.textView = textView
    }
}
