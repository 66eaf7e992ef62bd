/*
 * Hosts RatingFragment in the shared container and passes six product extras from the launching
 * intent to it unchanged as fragment arguments.
 */
package com.brasaren.vpsjangipur.ui.worksheet

import android.os.Bundle
import androidx.core.os.bundleOf
import app.base.BaseActivity
import app.redeem.RatingFragment
import com.brasaren.vpsjangipur.R

class WorkSheet2ndActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        // Each extra is copied under the same key it arrived with, including the capitalised "Id",
        // so the fragment reads exactly the keys the caller used.
        val amount: String = intent.getStringExtra("amount")
        val board: String = intent.getStringExtra("board")
        val id: String = intent.getStringExtra("Id")
        val product_code: String = intent.getStringExtra("product_code")
        val product_desc: String = intent.getStringExtra("product_desc")
        val product_name: String = intent.getStringExtra("product_name")
        // The arguments are attached before the transaction, so the fragment has them when first
        // created and again when the system restores it.
        val ratingFragment = RatingFragment().apply {
            arguments = bundleOf(
                "amount" to amount,
                "board" to board,
                "Id" to id,
                "product_code" to product_code,
                "product_desc" to product_desc,
                "product_name" to product_name
            )
        }
        // The fragment is added on first creation only; a recreation keeps the restored one.
        supportFragmentManager.beginTransaction()
            .add(R.id.common_container, ratingFragment)
            .commit()
    }
}
