/*
 * Keeps the activity's selected class in step with the class spinner by copying the chosen entry
 * from the listed items.
 */
package app.assignment.presenter

import android.view.View
import android.widget.AdapterView
import com.brasaren.vpsjangipur.ui.assignment.creamsoncontent.BrasarenContentActivity

class ContentSpinnerListener(private val activity: BrasarenContentActivity, private val items: ArrayList<String>) : AdapterView.OnItemSelectedListener {
	
	override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		activity.apply {
			// The position indexes items, which is the same list SpinnerSelectionListener gives to
			// this spinner's adapter.
			className = items[position]
		}
	}
	
	override fun onNothingSelected(parent: AdapterView<*>?) {
		TODO("not implemented")
	}
	
}
