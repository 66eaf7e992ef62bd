/*
 * Implements the repository by wrapping each Retrofit call in a cold flow that emits its one
 * response, then merging those flows with combine once every source has emitted. fetchLevels sets
 * lock state, progress and dates on modules from the timeline, and fetchModuleActivities fills
 * each activity's percentage and completed flag. Models are mutated in place, and any missing
 * field reached through !! throws and fails the flow.
 */
package app.communication.data

import app.assistant.data.Activity2
import app.assistant.data.Activity2.ActivityProgress
import app.assistant.data.Activity2.ActivityResponse
import app.assistant.data.Level
import app.assistant.data.Level.Response as LevelResponse
import app.assistant.data.Level.Progress
import app.assistant.data.Module as ProductModule
import app.assistant.data.Module.Progress.Response as ProgressResponse
import app.assistant.data.Module.Timeline.Response as TimelineResponse
import app.util.toDateFormat
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

class CommunicationRepositoryImpl(
    private val communicationService: CommunicationApi,
    private val progressService: CommunicationApi.ProgressApi) : CommunicationRepository, org.jetbrains.anko.AnkoLogger {

    /**
     * Get the product modules based on user and dashboard id
     *
     * @param userId
     * @param dashboardId
     * @return list of product modules retrieved using a flow
     */
    override fun getDashboardMenuItems(userId: String, dashboardId: String): Flow<List<ProductModule>> = flow {
        // Throws if the response has no activities, so the flow fails instead of emitting an empty
        // list.
        val response = communicationService.getDashboardActivityDetails(userId = userId, dashboardId = dashboardId).run {
            activities!!.toList()
        }
        emit(response)
    }

    override fun fetchLevels(userId: String, moduleId: String) :
            Flow<Triple<List<Level>, List<ActivityProgress>, List<Progress>>>  {
        // Typed as Flow<Any> to fit combine's vararg form; the lambda casts back by position, so
        // this order must match the indexes below.
        val flows = arrayOf<Flow<Any>>(
            moduleLevelsFlow(userId, moduleId),
            timelineFlow(userId),
            progressFlow(userId)
        )
        return combine(*flows) { res: Array<Any> ->
            val levelResponse = res[0] as LevelResponse
            val timeline = res[1] as TimelineResponse
            val progressResponse = res[2] as ProgressResponse

            // Only the first data entry's levels are used; an empty data list makes first() throw.
            val levels = levelResponse.data!!.first().studentLevels!!
            val timelineResponse = timeline.timelineData!!
            // The flattened modules are the same objects held inside levels, so the edits below
            // appear in the returned levels.
            val modules = levels.map { it.modules!! }.flatten()

            for (level in timelineResponse.completedLevels!!) {
                val mdl = modules.firstOrNull { x -> x.level.toString() == level.level  }
                mdl?.apply {
                    // A completed level stays locked below 100; for example 60 percent leaves it
                    // locked with progress 60.
                    isLocked = level.percentage < 100
                    progress = level.percentage
                    completedDate = level.date.toDateFormat("dd MMM ''yy")
                }
            }

            // unlock the module right after the last unlocked one
            val lockedIndex = 1 + modules.indexOfLast { x -> !x.isLocked }

            // With four modules and only index 1 unlocked, index 2 opens; if none is unlocked,
            // indexOfLast gives -1 and the first opens; if the last is unlocked, nothing changes.
            if (lockedIndex < modules.size){
                modules[lockedIndex].isLocked = false
            }

            val progress = (timelineResponse.completedLevels!! + timelineResponse.incompleteLevels!!).onEach {
                it.strDate = it.date.toDateFormat("dd MMMM yyyy")
            }
            Triple(levels, progressResponse.progress!!.contentProgress!!, progress)
        }
    }

    override fun fetchModuleActivities(userId: String, moduleId: String, level: String):  Flow<List<Activity2>>{
        return combine(
            moduleActivitiesFlow(level, moduleId),
            timelineFlow(userId)
        ) { moduleActivities: ActivityResponse, timeline: TimelineResponse ->
            val activities = moduleActivities.responseList!!.first().activities!!
            val levels = timeline.timelineData!!.completedLevels!! + timeline.timelineData!!.incompleteLevels!!
            val currentLevel = levels.firstOrNull { x -> x.level == level }
            // Activities are left as returned when the timeline has no entry for this level or its
            // details are empty.
            if (currentLevel != null && currentLevel.detail!!.isNotEmpty()){
                for(activity in activities) {
                    val detail = currentLevel.detail!!.firstOrNull { x -> x.activityId.toString() == activity.activityId }
                    if (detail != null) {
                        activity.percentage = detail.percentage
                        // Completion needs strictly more than 80, so exactly 80 stays incomplete.
                        activity.completed = detail.percentage > 80
                    }
                }
            }
            activities
        }
    }

    /**
     * Each helper builds a new flow that calls the service when collected, so each combine
     * requests the timeline separately.
     */
    private fun moduleLevelsFlow(userId: String, moduleId: String) = flow {
        emit(communicationService.getSessionList(userId = userId, moduleId = moduleId))
    }

    private fun timelineFlow(userId: String) = flow {
        emit(progressService.getModuleDetailsByStudentId(userId = userId))
    }

    private fun progressFlow(userId: String) = flow {
        emit(progressService.getOverallProgress(userId = userId))
    }

    private fun moduleActivitiesFlow(level: String, moduleId: String) = flow {
        emit(communicationService.getActivityDetails(level = level, moduleId = moduleId))
    }
}
