// Stand-in for Anko's find/ctx helpers (anko-commons is not served): only the members this app calls;
// written from the callers. find throws when no view has the id.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.IdRes

inline fun <reified T : View> View.find(@IdRes id: Int): T = findViewById<T>(id)!!

inline fun <reified T : View> Activity.find(@IdRes id: Int): T = findViewById<T>(id)!!

val Context.ctx: Context
    get() = this
