/*
 * Shows one order's details, taken from the "Orderlist" parcelable in the fragment arguments:
 * order ID, product image or a generated avatar, description, seller details, address and a price
 * breakdown. onCreate builds a DownloadDirWrapper for the activity, then onViewCreated reads the
 * order once and fills the views from it in sequence. The payment status decides the payment
 * message and whether the invoice card is visible. Tapping that card starts
 * WorksheetDownloadService for the invoice image. The payable total adds the amount and both
 * taxes, plus delivery charges unless they are waived.
 */
package app.orders.details

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.base2.BaseFragment2
import app.download.DownloadDirWrapper
import app.api.order.OrderItem as ResponseList
import app.ui.avatar.AvatarGenerator
import app.ui.ColorPalette
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.orderhistory.download.WorksheetDownloadService
import com.bumptech.glide.load.engine.DiskCacheStrategy

class OrderDetailsFragment : BaseFragment2() {
    /**
     * Palette whose nextColor() supplies the avatar color each time the view is built.
     */
    private var colors: ColorPalette = ColorPalette.DEFAULT

    override fun getLayout(): Int =
        R.layout.fragment_orderdetails

    override fun getMenu(): Int =
        0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DownloadDirWrapper(activity)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Requires the "Orderlist" argument: if the bundle or key is missing, the null result
        // fails the non-null cast and throws.
        val responseData = arguments?.getParcelable<ResponseList>("Orderlist") as ResponseList


        view.requireViewById<TextView>(R.id.tv_orderID).text = "Order ID: " + responseData.orderId
        // Trimmed, upper-cased description used as the avatar text, e.g. " pen set " becomes "PEN
        // SET".
        val id = responseData.productDesc.trim().toUpperCase()
        val avatar = AvatarGenerator.newColorBuilder().build(
            id, colors.nextColor(), 2
        )
        run {
            val imageUrl = responseData.productImagePath
            // Only a non-null, non-empty URL is loaded, with the avatar as placeholder and error
            // image; disk and memory caching are both off, so the image is fetched again on each
            // view creation.
            if (imageUrl != null && imageUrl != "") {
                ViewUtils2.requestManager(this)
                    .load(imageUrl)
                    .placeholder(avatar)
                    .error(avatar)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(view.requireViewById<ImageView>(R.id.orderAvatar))
            } else {
                // No product image: show the default worksheet picture
                ViewUtils2.requestManager(this)
                    .load(R.drawable.worksheet)
                    .error(avatar)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(view.requireViewById<ImageView>(R.id.orderAvatar))
            }
        }
        view.requireViewById<TextView>(R.id.orderName).text = responseData.productDesc
        view.requireViewById<TextView>(R.id.itemSeller).text = responseData.productDetails

        view.requireViewById<TextView>(R.id.itemPrice).text = "₹" + responseData.productAmount

        // Exact, case-sensitive match on "C" counts as success; any other status, including
        // lowercase "c", shows the red failure text and hides the invoice card.
        if (responseData.transactionStatus == "C") {
            ViewUtils2.show(view.requireViewById<CardView>(R.id.cv_invoice))
            ViewUtils2.setText(
                view.requireViewById<View>(R.id.tv_paymentMode) as TextView,
                "Payment mode: Online(PAYTM)\n<b><font color='green'>Transaction Successful</font></b>"
            )
        } else {
            ViewUtils2.hide(view.requireViewById<CardView>(R.id.cv_invoice))
            ViewUtils2.setText(
                view.requireViewById<View>(R.id.tv_paymentMode) as TextView,
                "Payment mode: Online(PAYTM)\n <b><font color='red'>Transaction Failed</font></b>"
            )
        }

        // Passes the invoice image and the "DownloadManager/" folder name to the service; the
        // listener is set for every status, but the card is hidden unless the status is "C".
        view.requireViewById<CardView>(R.id.cv_invoice).setOnClickListener {
            activity?.startService(
                WorksheetDownloadService.createIntent(
                    activity!!,
                    responseData.invoiceImage,
                    "DownloadManager/"
                )
            )
        }


        (view.requireViewById<View>(R.id.tv_address) as TextView).text =
            StringBuilder()
                .append(responseData.fullName).append("\n")
                .append(responseData.streetAddress).append("\n")
                .append(responseData.state).append("\n")
                .append(responseData.pincode).toString()


        (view.requireViewById<View>(R.id.tv_sellingPrice) as TextView).text =
            "₹" + responseData.productAmount.toDouble()

        (view.requireViewById<View>(R.id.tv_CGST) as TextView).text =
            "₹" + responseData.cgst.toDouble()
        (view.requireViewById<View>(R.id.tv_SGST) as TextView).text =
            "₹" + responseData.sgst.toDouble()

        (view.requireViewById<View>(R.id.tv_discountPrice) as TextView).text =
            "₹" + "0".toDouble()

        // "Y" or "y" waives delivery, so the total is amount + CGST + SGST, e.g. "100", "9", "9"
        // gives "₹118.0"; otherwise delivery is added, with null counting as 0.0, so a charge of
        // "40" gives "₹158.0".
        if( responseData.deliveryChargesWaived.equals("Y", true)){
            ViewUtils2.setText(view.requireViewById<View>(R.id.tv_deliveryPrice) as TextView, "Free")
            (view.requireViewById<View>(R.id.tv_amount) as TextView).text =
                "₹" + (responseData.productAmount
                        .toDouble() + responseData.cgst
                        .toDouble() + responseData.sgst
                        .toDouble())
        }
        else {
            (view.requireViewById<View>(R.id.tv_deliveryPrice) as TextView).text =
                "₹" + (
                    if (responseData.deliveryCharges!=null)
                        responseData.deliveryCharges!!.toDouble()
                    else 0.0
                )

            (view.requireViewById<View>(R.id.tv_amount) as TextView).text =
                "₹" + (responseData.productAmount
                        .toDouble() + responseData.cgst
                        .toDouble() + responseData.sgst
                        .toDouble() + (responseData.deliveryCharges?.toDouble() ?: 0.0))
        }

    }

}
