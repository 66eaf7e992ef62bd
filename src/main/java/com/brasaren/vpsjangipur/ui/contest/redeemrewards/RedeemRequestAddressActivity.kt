/*
 * Hands off the same way as the redeem request screen but to an AddressFormFragment. The stars,
 * coins, name, path and Id extras become its arguments under the same keys, and the fragment is
 * added only when there is no saved state.
 */
package com.brasaren.vpsjangipur.ui.contest.redeemrewards

import android.os.Bundle
import androidx.core.os.bundleOf
import app.base.BaseActivity
import app.address.AddressFormFragment
import com.brasaren.vpsjangipur.R

class RedeemRequestAddressActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {

        val stars: String = intent.getStringExtra("stars")
        val coins: String = intent.getStringExtra("coins")
        val name: String = intent.getStringExtra("name")
        val path: String = intent.getStringExtra("path")
        val id: String =intent.getStringExtra("Id")

        val fragment = AddressFormFragment()
        fragment.arguments= bundleOf("stars" to stars,"coins" to coins,"name" to name,"path" to path, "Id" to id)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, fragment).commit()
        }
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0
}
