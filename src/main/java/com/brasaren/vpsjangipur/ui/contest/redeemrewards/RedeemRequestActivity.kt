/*
 * Copies five string extras, stars, coins, name, path and Id, unchanged into the arguments of a
 * RedeemRequestFragment and adds it to the common container on first creation only. Keys are
 * case-sensitive, so callers must send "Id" with a capital I.
 */
package com.brasaren.vpsjangipur.ui.contest.redeemrewards

import android.os.Bundle
import androidx.core.os.bundleOf
import app.base.BaseActivity
import app.address.RedeemRequestFragment
import com.brasaren.vpsjangipur.R

class RedeemRequestActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {

        val stars: String = intent.getStringExtra("stars")
        val coins: String = intent.getStringExtra("coins")
        val name: String = intent.getStringExtra("name")
        val path: String = intent.getStringExtra("path")
        val id: String =intent.getStringExtra("Id")

        val fragment = RedeemRequestFragment()
        fragment.arguments= bundleOf("stars" to stars,"coins" to coins,"name" to name,"path" to path,"Id" to id)
        // On recreation the restored fragment keeps its saved arguments, so the instance built
        // above is never attached.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, fragment).commit()
        }
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0
}
