/*
 * Click listener bound to one content item in a list row, which forwards the click, together with
 * that item, to the row's view holder.
 */
package app.assignment.presenter

import android.view.View
import app.assignment.data.ContentItem
import com.brasaren.vpsjangipur.ui.assignment.creamsoncontent.BrasarenContentActivity

class ContentClickListener(private val activityAdapter: BrasarenContentActivity.ContentAdapter.ContentViewHolder, private val content: ContentItem) :
		View.OnClickListener {
	override fun onClick(view: View?) {
		return activityAdapter.itemClick(content)
	}

}
