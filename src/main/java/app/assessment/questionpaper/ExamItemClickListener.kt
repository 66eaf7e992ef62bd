/*
 * Forwards each click to the callback's onItemClick, passing the product content captured when the
 * listener was built.
 */
package app.assessment.questionpaper

import android.view.View
import app.activity.model2.ProductContent
import app.activity.model2.Activity2
import com.brasaren.vpsjangipur.ui.exam.ExamCenterActivity

class ExamItemClickListener(
    val item: ProductContent,
    val callback: ExamCenterActivity.ExamAdapter.ExamHolder.ExamCallback
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The view v is unused, so the item reported never depends on which view was clicked.
        callback.onItemClick(item)
    }
}
