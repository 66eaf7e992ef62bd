/*
 * Binds assignment records to list rows and lets the user assign one to groups with a date. Each
 * row's assign button gets a DatePickerClickListener, which stores that row's index and assignment
 * id in selectedIndex and selectedPosition, then opens a date picker that reports back to
 * onDateSet. onDateSet formats the date, asks for groups from mGroups, builds a JSON batch, hands
 * it to a new AssignmentPresenter and marks the row so its details button appears. The selection
 * fields hold one pending assignment at a time; opening another picker overwrites them.
 */
package assignment.ui.list

import android.app.DatePickerDialog
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.assignment.data.AssignmentPresenter
import app.assignment.data.AssignmentView
import app.assignment.model.AssignmentRecord
import app.assignment.presenter.model.AssignmentResponse
import app.group.model.Group
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.brasaren.vpsjangipur.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.HashMap

class AssignmentListAdapter(val dataList: List<AssignmentRecord>,val context: FragmentActivity,var assignPresenter:AssignmentPresenter,val mGroups: HashMap<String, Group>,position:Int): RecyclerView.Adapter<RecyclerView.ViewHolder>(), AssignmentView,DatePickerDialog.OnDateSetListener {

    /**
     * Holds the assignmentId of the row whose assign button was tapped, not a list position.
     */
    var selectedPosition:Int?=0
    /**
     * List index of that row; onDateSet reads the title from it and updates its record.
     */
    var selectedIndex:Int?=0
    /**
     * Set in onDateSet in yyyy-MM-dd form and sent as lastUpdateTs.
     */
    var selectedDate =""
    var selectedTitle =""

    class AssignmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_name)
        val typeView: TextView = itemView.findViewById(R.id.tv_type)
        val downloadButton: ImageView = itemView.findViewById(R.id.imv_download)
        val detailsButton: Button = itemView.findViewById(R.id.bt_details)
        val assignButton: Button = itemView.findViewById(R.id.bt_assign)
        val itemLayout: LinearLayout = itemView.findViewById(R.id.ll_mailitem)
        val iconView: ImageView = itemView.findViewById(R.id.imv_assignmentType)
    }

    override fun onBindViewHolder(holder0: RecyclerView.ViewHolder, position: Int) {
        val holder = holder0 as AssignmentViewHolder
        val title =
            "<font color='#000'>&#8226; Title : </font><font color='#000'><strong>" + dataList[position].title + "</strong></font>"
        holder.titleView.text = Html.fromHtml(title)
        selectedTitle = dataList[position].title
        // A contentMasterId of 0 gets the teacher label; any other value gets the other label.
        if (dataList[position].contentMasterId == 0) {
            val type =
                "<font color='#000'>&#8226; Type : </font><font color='#000'><strong>Teacher Content</strong></font>"
            holder.typeView.text = Html.fromHtml(type)
        } else {
            val type =
                "<font color='#000'>&#8226; Type : </font><font color='#000'><strong>Lumora Content</strong></font>"
            holder.typeView.text = Html.fromHtml(type)
        }
        // Checked in order: "Image", then "Text" only with file type "pdf", then "Video"; anything
        // else, such as "Text" with a "docx" file type, gets the document icon.
        if (dataList[position].assignmentType == "Image") {
            holder.iconView.setImageResource(R.drawable.photoicon)
        } else if (dataList[position].assignmentType == "Text" && dataList[position].contentFileType =="pdf"){
            holder.iconView.setImageResource(R.drawable.pdf_icon)

        }else if (dataList[position].assignmentType =="Video"){
            holder.iconView.setImageResource(R.drawable.video_icon)
        }else{
            holder.iconView.setImageResource(R.drawable.doc_icon)
        }

        // Status "0" hides the details button; onDateSet changes the status after an assignment so
        // the rebind shows it.
        if(dataList[position].status == "0"){
            holder.detailsButton.visibility = View.GONE
        }else{
            holder.detailsButton.visibility = View.VISIBLE
        }
        holder.itemLayout.setOnClickListener(EmptyClickListener)
        // A new listener per bind captures the position this row is bound to.
        holder.assignButton.setOnClickListener(DatePickerClickListener(this,position))
        holder.detailsButton.setOnClickListener(IdleClickListener)
    }
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.assignment_listitem, parent, false)
        return AssignmentViewHolder(view)
    }

    override fun showAssignments(assignmentListModels: AssignmentResponse) {

    }

    override fun showError(errorMessage: String) {

    }

    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
        val date = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // DatePicker months are zero-based, so picker month 0 becomes month 1 here.
            LocalDate.of(year, month + 1, day)
        } else {
            TODO("VERSION.SDK_INT < O")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            selectedDate= date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        }
        MaterialDialog(context).show {
            title(R.string.dialog_title_select_groups)
            // With waitForPositiveButton the callback runs only after the choose button, receiving
            // the checked group names.
            listItemsMultiChoice(items = mGroups.keys.toList(), waitForPositiveButton = true ){_,_,groupNames ->

                val assignmentId = selectedPosition!!
                val calendar = Calendar.getInstance()
                val batchList = JsonArray()
                // Each group entry is compared with every chosen name; map keys are unique, so
                // each chosen group yields exactly one JSON object.
                for (map in mGroups.entries){
                    for (name in groupNames){
                        if (name== map.key){
                            val assignmentBatch = JsonObject()
                            assignmentBatch.addProperty("clas","")
                            assignmentBatch.addProperty("groupID",map.value.groupId.toString())
                            assignmentBatch.addProperty("assignmentId",assignmentId.toString())
                            assignmentBatch.addProperty("status","w")
                            assignmentBatch.addProperty("assignmentDescription",dataList[selectedIndex!!].title)
                            assignmentBatch.addProperty("lastUpdateTs",selectedDate)
                            batchList.add(assignmentBatch)
                        }
                    }
                }
                // A fresh presenter is built for the batch with this adapter as its view, and it
                // replaces assignPresenter.
                assignPresenter= AssignmentPresenter(this@AssignmentListAdapter,14,"",batchList)
                // any status other than "0" makes the details button visible
                dataList[selectedIndex!!].status = dataList[selectedIndex!!].status + 1
                dataList[selectedIndex!!].assignmentId = assignmentId
                // Rebinds only this row so its details button reflects the new status.
                notifyItemChanged(selectedIndex!!)
            }
            positiveButton(R.string.choose)
        }
    }
}
