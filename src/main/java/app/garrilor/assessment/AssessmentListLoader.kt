/*
 * Refills the fragment's assessment list from a successful result. It then shows the assessments
 * matching the selected content type, or an empty state if none match.
 */
package app.garrilor.assessment

import app.content.model.Assessment
import app.result.Result

class AssessmentListLoader(
    private val liveClassAssessmentListFragment: GarriLorAssessmentListFragment,
    private val result: Result<List<Assessment>>
) {
    suspend fun load() {
        liveClassAssessmentListFragment.assessments.clear()
        // This expects a success with non-null data; any other result makes the cast or the !!
        // throw.
        liveClassAssessmentListFragment.assessments.addAll((result as Result.Success).data!!)
        val type = liveClassAssessmentListFragment.getSelectedContentType()
        liveClassAssessmentListFragment.getAssessments(type)
            .let {
                if (it.isNotEmpty())
                    liveClassAssessmentListFragment.showAssessments(it)
                else liveClassAssessmentListFragment.showEmptyState()
            }
    }
}
