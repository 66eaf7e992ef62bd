package app.assignment.presenter

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.ui.register.select.ProfileView
import com.brasaren.vpsjangipur.ui.assignment.creamsoncontent.BrasarenContentActivity
import kotlin.jvm.internal.Ref

class SpinnerSelectionListener(
		private val contentRef: Ref.ObjectRef<ArrayList<String>>,
		private val typeRef: Ref.ObjectRef<List<String>>,
		private val spinner: Spinner?,
		private val activity: BrasarenContentActivity) : AdapterView.OnItemSelectedListener {
	
	override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		contentRef.element.clear()
		contentRef.element.addAll(ProfileView.itemsFor(typeRef.element[position]))
		
		activity.className = typeRef.element[position]
		
		if (spinner != null) {
			spinner.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, contentRef.element)
			spinner.onItemSelectedListener = ContentSpinnerListener(activity, contentRef.element)
		}
	}
	
	override fun onNothingSelected(parent: AdapterView<*>?) {}
}
