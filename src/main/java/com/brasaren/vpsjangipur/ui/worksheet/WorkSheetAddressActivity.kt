/*
 * Runs a two-step checkout. initView first shows WorksheetAddressFragment with the product code,
 * amount and name. When that fragment reports a choice through CheckoutListener.onOptionSelected,
 * the activity swaps in PaymentFragment. PaymentFragment receives the amount as a Double, plus the
 * "Id", the product code, the chosen product and the address id.
 */
package com.brasaren.vpsjangipur.ui.worksheet

import android.os.Bundle
import androidx.core.os.bundleOf
import app.base.BaseActivity
import app.order.model.Product
import app.worksheet.payment2.PaymentFragment
import app.redeem.WorksheetAddressFragment
import com.brasaren.vpsjangipur.R

class WorkSheetAddressActivity : BaseActivity(),
    WorksheetAddressFragment.CheckoutListener {

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores whichever step was showing, either address
        // or payment, so nothing is added twice.
        if (savedInstanceState != null) return
        // Here "amount" is read as a String; onOptionSelected parses the same key to a Double.
        val amount: String = intent.getStringExtra("amount")
        val product_code: String = intent.getStringExtra("product_code")
        val product_name: String = intent.getStringExtra("product_name")
        val fragment = WorksheetAddressFragment().apply {
            arguments = bundleOf(
                "product_code" to product_code,
                "amount" to amount,
                "product_name" to product_name
            )
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.common_container, fragment)
            .commit()
    }

    /**
     * The product may be null and is forwarded as is, while addressId travels under the key
     * "addressID". For example, an "amount" extra of "49.5" reaches PaymentFragment as 49.5.
     */
    override fun onOptionSelected(product: Product?, addressId: Int) {
        // "amount" is passed as a String; a missing or unparsable value reaches the payment
        // step as 0.0.
        val amount = intent.getStringExtra("amount")?.toDoubleOrNull() ?: 0.0 // Getting double value
        val id: String = intent.getStringExtra("Id") // Getting string value
        val product_code: String = intent.getStringExtra("product_code") // Getting string value
        val paymentFragment = PaymentFragment().apply {
            // bundleOf accepts only types a Bundle can hold, so Product has to be one of them or
            // this call throws IllegalArgumentException.
            arguments = bundleOf(
                "amount" to amount,
                "Id" to id,
                "product_code" to product_code,
                "product" to product,
                "addressID" to addressId
            )
        }
        // The address step is replaced without a back-stack entry, so pressing Back on the payment
        // step leaves the activity instead of returning to the address.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.common_container, paymentFragment)
            commit()
        }
    }
}
