/*
 * Handles a board being picked. It records the board on the activity and refills the shared class
 * list with that board's classes. Then it rebinds the class spinner to the new list, with a
 * listener that tracks the chosen class.
 */
package app.assignment.presenter

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.ui.register.select.BoardData
import com.brasaren.vpsjangipur.ui.assignment.creamsoncontent.BrasarenContentActivity

class SpinnerSelectionListener(
		private val contentRef: ArrayList<String>,
		private val typeRef: List<String>,
		private val spinner: Spinner?,
		private val activity: BrasarenContentActivity) : AdapterView.OnItemSelectedListener {
	
	override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		// The list is cleared and refilled in place rather than replaced, so
		// ContentSpinnerListener, which holds the same list, indexes the new classes.
		contentRef.clear()
		contentRef.addAll(BoardData.getClasses(typeRef[position]))
		
		activity.boardName = typeRef[position]
		
		if (spinner != null) {
			spinner.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, contentRef)
			spinner.onItemSelectedListener = ContentSpinnerListener(activity, contentRef)
		}
	}
	
	override fun onNothingSelected(parent: AdapterView<*>?) {}
}
