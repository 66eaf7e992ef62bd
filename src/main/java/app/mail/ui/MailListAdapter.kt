/*
 * Shows a caller-owned list of MailMessage2 in a RecyclerView. Each row is inflated from
 * mail_listitem and shows the subject, sender and body with a circle-cropped image. A tap forwards
 * that mail through MailItemClickListener to the fragment's compose listener. The adapter keeps
 * dataList by reference, so the listener reads whatever sits at the stored position when tapped.
 */
package app.mail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.classroom.activity.MailMessage2
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.bumptech.glide.request.RequestOptions

class MailListAdapter(
    val dataList: ArrayList<MailMessage2>,
    val context: MailTypeFragment
) : RecyclerView.Adapter<MailListAdapter.MailViewHolder>() {

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: MailViewHolder, position: Int) {
        holder.titleView.text = dataList[position].subject
        holder.senderView.text = dataList[position].studentName
        holder.bodyView.text = dataList[position].mailBody
        val imageUrl = dataList[position].imageUrl
        // Load the mail image with placeholder and error drawables
        ViewUtils2.loadImage(ViewUtils2.requestManager(context), imageUrl, R.drawable.img_placeholder, R.drawable.img_broken_placeholder)
                .apply(RequestOptions().circleCrop())
                .into(holder.imageView)
        // The listener is set again on every bind, so a recycled row carries the position it
        // currently shows.
        holder.itemLayout.setOnClickListener(MailItemClickListener(this, position))
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MailViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself, while the parent
        // still supplies layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mail_listitem, parent, false)
        return MailViewHolder(view)
    }

    inner class MailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val senderView: TextView = itemView.findViewById(R.id.tv_sender)
        val bodyView: TextView = itemView.findViewById(R.id.tv_body)
        val imageView: ImageView = itemView.findViewById(R.id.imv_mail)
        val itemLayout: LinearLayout = itemView.findViewById(R.id.ll_mailitem)
    }
}
