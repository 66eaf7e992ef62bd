/*
 * Hosts DeActiveUserFragment in the shared app-bar container. The fragment is added only when
 * there is no saved state, because on recreation the fragment manager brings back the one it
 * already holds.
 */
package com.brasaren.vpsjangipur.ui.manage.deactiveuser

import android.os.Bundle
import app.base.BaseActivity
import app.ui.deactiveuser.DeActiveUserFragment
import com.brasaren.vpsjangipur.R

class DeActiveUserActivity : BaseActivity() {

  override fun getLayout() = R.layout.common_container_with_app_bar
  override fun initView(state: Bundle?) {}
  override fun getMenuRes(): Int = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (savedInstanceState == null) {
      supportFragmentManager
          .beginTransaction()
          .add(R.id.common_container, DeActiveUserFragment())
          .commit()
    }
  }
}
