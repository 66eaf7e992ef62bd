package app.institute

import android.view.View
import app.liveclass.model.LiveClassDetail

class InvokeClickListener(
    internal val target: LiveClassDetail,
    internal val action: StudentLiveClassFragment.MeetingAdapter.MeetingViewHolder
) : View.OnClickListener {

    /**
     * Hands the bound LiveClassDetail to the holder's itemClick handler.
     */
    override fun onClick(v: View) {
        action.itemClick(target)
    }
}
