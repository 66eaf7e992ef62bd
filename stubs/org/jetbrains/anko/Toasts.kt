// Stand-in for Anko's toast helpers (anko-commons is not served): only the members this app calls;
// written from the callers. Each shows a short toast.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.toast(@StringRes message: Int): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
