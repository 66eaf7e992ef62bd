/*
 * Opens the worksheet detail screen when a product row is tapped, passing the price, the user's
 * board and the content's id, name and first product's code and description as extras.
 */
package app.worksheet.list

import android.view.View
import app.account.ProfilePrefs
import app.api.product.ContentData
import com.brasaren.vpsjangipur.ui.worksheet.WorkSheet2ndActivity
import kotlin.jvm.internal.Ref

class ProductClickListener(
    val holder: WorkSheetAdapter.ViewHolder,
    val priceRef: Ref.ObjectRef<String>,
    val content: ContentData
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Amount is read from the reference at click time, giving the discounted string set at
        // bind.
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
            holder.context,
            WorkSheet2ndActivity::class.java,
            arrayOf<Pair<String, Any?>>(
                "amount" to priceRef.element,
                "board" to ProfilePrefs.getUserBoard(holder.context),
                "Id" to content.contentMasterId.toString(),
                "product_code" to content.productData[0].productCode,
                "product_desc" to content.productData[0].productDesc,
                "product_name" to content.contentMasterName
            )
        )
    }
}
