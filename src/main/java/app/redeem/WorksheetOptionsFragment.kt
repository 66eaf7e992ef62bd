/*
 * Offers two cards, one for finding an answer and one for ordering a worksheet. Each tap is
 * forwarded to the hosting context through OnWorksheetOptionSelectedListener.
 */
package app.redeem

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.cardview.widget.CardView
import app.base2.BaseFragment2
import com.brasaren.vpsjangipur.R

class WorksheetOptionsFragment  : BaseFragment2() {

    private var listener: OnWorksheetOptionSelectedListener?=null

    interface OnWorksheetOptionSelectedListener {
        fun onFindAnswer()
        fun onOrderWorksheet()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attaching to a context that does not implement the listener fails at once with a
        // RuntimeException.
        if (context is OnWorksheetOptionSelectedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnWorksheetOptionSelectedListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener on detach, together with the safe calls in the click handlers,
        // means taps after detaching do nothing.
        listener = null
    }

    override fun getLayout(): Int {
        return R.layout.fragment_worksheet
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



            requireView().findViewById<CardView>(R.id.cardFindAnswer).setOnClickListener{
                listener?.onFindAnswer()
            }
        requireView().findViewById<CardView>(R.id.cardOrderWorksheet).setOnClickListener{
            listener?.onOrderWorksheet()
        }

    }

}
