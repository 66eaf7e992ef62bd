/*
 * Lists worksheet content items, one inflated row each, showing name and prices as HTML. Binding
 * computes the discounted price once, stores it in a shared reference and hands that, the holder
 * and the item to the row's click listener, which opens the detail screen.
 */
package app.worksheet.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.product.ContentData
import com.brasaren.vpsjangipur.R
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.worksheetitem.view.*
import app.util.ViewUtils2

class WorkSheetAdapter(val context: Context, val contest: List<ContentData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = contest.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = (holder as ViewHolder)
        val ContentData = contest[position]
        val priceRef = Ref.ObjectRef<String>()
        // Price minus price/100 times the whole-number discount, to two decimals: 200 with 15 off
        // gives 200 - 30 = "170.00". Needs a first product entry and a non-null price, else it
        // throws.
        priceRef.element =
            "%.2f".format(ContentData.productData[0].productPrice!! - (ContentData.productData[0].productPrice!! / 100F * ContentData.productData[0].discount.toInt()))

        // Name, discounted price, struck-through list price and discount as HTML
        ViewUtils2.setHtml(
            holder.itemView.item_name,
            "${ContentData.contentMasterName}<br> <font color=#FFFF00><big>\u20b9${priceRef.element} </big></font><strike>\u20b9${ContentData.productData[0].productPrice}</strike>  ${ContentData.productData[0].discount.toInt()}%off"
        )


        holder.itemView.rl_worksheet.setOnClickListener(
            ProductClickListener(
                viewHolder,
                priceRef,
                ContentData
            )
        )

    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Exposes the adapter's context so the click listener can start activities.
         */
        val context get() = this@WorkSheetAdapter.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ViewUtils2.inflate(parent, R.layout.worksheetitem))
    }
}
