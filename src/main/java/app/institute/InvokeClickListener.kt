package app.institute

import android.view.View
import app.liveclass.model.Detail

class InvokeClickListener(
    internal val target: Detail,
    internal val action: StudentLiveClassFragment.MeetingAdapter.MeetingViewHolder
) : View.OnClickListener {

    /**
     * Hands the bound Detail to the holder's itemClick handler.
     */
    override fun onClick(v: View) {
        action.itemClick(target)
    }
}
