/*
 * Fragment that shows two cards, one to take attendance and one to view it, and forwards taps on
 * them to the host activity. onAttach requires the host to implement OnAttendanceSelectedListener.
 * onViewCreated looks up both cards, fills their description labels and attaches itself as their
 * click listener. onClick routes by view id to the matching callback, and onDetach drops the
 * listener so no callback reaches a detached host.
 */
package app.attendance

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.cardview.widget.CardView
import app.base2.BaseFragment2
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_attendance.*

class AttendanceFragment : BaseFragment2(), View.OnClickListener {

    private var viewAttendanceCard: CardView? = null
    private var takeAttendanceCard: CardView? = null

    // Contract the host must implement; the fragment only reports which card was tapped and leaves
    // navigation to the host.
    interface OnAttendanceSelectedListener {
        fun onViewAttendanceClicked()
        fun onTakeAttendanceClicked()
    }

    private var listener: OnAttendanceSelectedListener? = null

    override fun getMenu(): Int = 0
    override fun getLayout(): Int = R.layout.fragment_attendance

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails at attach time when the host cannot receive the card callbacks, instead of letting
        // taps do nothing.
        if (context is OnAttendanceSelectedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnAttendanceSelectedListener")
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle("Attendance")

        viewAttendanceCard = this.view!!.findViewById(R.id.cardViewAttendance)
        takeAttendanceCard = this.view!!.findViewById(R.id.cardTakeAttendance)

        val txtCommDetail = lblCommActivityDetail
        txtCommDetail.text = "Register the attendance of a student's for specific dates."

        val txtGroupDetail = lblGroupActivityDetail
        txtGroupDetail.text = "View the attendance of a student's for specific dates."

        // Listeners are attached only after both lookups; a layout without either id makes the !!
        // throw here.
        takeAttendanceCard!!.setOnClickListener(this)
        viewAttendanceCard!!.setOnClickListener(this)
    }

    // Clicks from other ids are ignored, and the ?. call skips the callback once onDetach has
    // cleared the listener.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cardTakeAttendance -> {
                listener?.onTakeAttendanceClicked()
            }

            R.id.cardViewAttendance -> {
                listener?.onViewAttendanceClicked()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
