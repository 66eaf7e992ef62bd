/*
 * Lets the user rename a group from its row through an input dialog prefilled with the row's
 * current label. On the update button, with a network and a view model, it writes the new text
 * into the label, marks loading and sends updateGroupName. Replies go to GroupSuccessConsumer or
 * GroupErrorConsumer.
 */
package app.group.model2

import app.group.model2.GroupListFragment.GroupAdapter
import android.text.InputType
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.account.ProfilePrefs
import app.group.model.Group
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2

class GroupNameClickListener(private val holder: GroupAdapter.GroupViewHolder,private val group:Group,private val viewModel:GroupViewModel?) : View.OnClickListener {
    override fun onClick(view: View?) {
        val dialog = MaterialDialog(ViewUtils2.contextOf(holder.itemView)!!)
        dialog.title(text="Update group name")
        val label = holder.itemView.findViewById<TextView>(R.id.lblGroupName)
        // waitForPositiveButton makes the callback run only on the update button and not while the
        // user types. Input is capped at 160 characters.
        dialog.input(prefill = label.text.toString(), inputType = InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, maxLength = 160, waitForPositiveButton = true){d,text->
            // network availability check
            if (ViewUtils2.isNetworkAvailable(ViewUtils2.contextOf(holder.itemView))){
                // The request carries the new name in groupDescription, and the user id comes from
                // the stored student id.
                val json=app.group.model2.Group()
                json.userId=ProfilePrefs.getStudentId(ViewUtils2.contextOf(holder.itemView))
                json.groupDescription=text.toString()
                json.groupId=group.groupId
                // With no view model nothing is sent and the label stays as it was, though the
                // dialog still closes.
                if (viewModel != null) {
                    // The new name shows once its update is sent.
                    holder.itemView.findViewById<TextView>(R.id.lblGroupName).text=text
                    viewModel.loading.value = true
                    val result = ViewUtils2.applySchedulers(viewModel.awsprofileService.updateGroupName(json), viewModel.scheduler)
                        .subscribe(GroupSuccessConsumer(viewModel),GroupErrorConsumer(viewModel))
                    ViewUtils2.addTo(result, viewModel.disposables)
                }
            }else{
                Toast.makeText(ViewUtils2.contextOf(holder.itemView), R.string.err_no_internet, Toast.LENGTH_SHORT).show()
            }
            d.dismiss()
        }
        dialog.positiveButton(R.string.update)
        dialog.show()
    }
}
