/*
 * Click listener that opens AssessmentPassageDialog for the held activity, reading the activity's
 * sectionTitle anew on each click.
 */
package app.gartavio.questionbank.handlers

import android.view.View
import app.assessment.question.AssessmentPassageDialog
import com.brasaren.vpsjangipur.ui.gartavio.questionbank.RandomQuestionActivity

class StartQuestionClickListener(
        private val activity: RandomQuestionActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        AssessmentPassageDialog.show(activity, activity.sectionTitle)
    }
}
