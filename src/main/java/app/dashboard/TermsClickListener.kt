package app.dashboard

import android.view.View
import com.brasaren.vpsjangipur.ui.register.WebRedirectActivity
import app.util.WebPageType
import n.a.b.b.g.k

object TermsClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        k.a(view).startActivity(
            WebRedirectActivity.createIntent(k.a(view), WebPageType.RUSKIN_TOU)
        )
    }

}
