/*
 * One shared click handler that opens WebRedirectActivity for the terms page type, using the
 * clicked view's context to build and start the intent.
 */
package app.dashboard

import android.view.View
import com.brasaren.vpsjangipur.ui.register.WebRedirectActivity
import app.util.WebPageType
import app.util.ViewUtils2

object TermsClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        ViewUtils2.contextOf(view).startActivity(
            WebRedirectActivity.createIntent(ViewUtils2.contextOf(view), WebPageType.RUSKIN_TOU)
        )
    }

}
