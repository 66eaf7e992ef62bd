package app.communication.data

import app.assistant.data.Activity2
import app.assistant.data.Activity2.ActivityProgress
import app.assistant.data.Level
import app.assistant.data.Level.Progress
import app.assistant.data.Module as ProductModule
import kotlinx.coroutines.flow.Flow

interface CommunicationRepository {
    /**
     * Get the product modules based on user and dashboard id
     *
     * @param userId
     * @param dashboardId
     * @return list of product modules retrieved using a flow
     */
    fun getDashboardMenuItems(userId: String, dashboardId: String): Flow<List<ProductModule>>

    /**
     * Activities come back with their percentage and completion already merged in from the user's
     * timeline.
     */
    fun fetchModuleActivities(
        userId: String,
        moduleId: String, level: String): Flow<List<Activity2>>

    /**
     * Emits the levels together with the content progress and the per-level timeline entries.
     */
    fun fetchLevels(
        userId: String,
        moduleId: String): Flow<Triple<List<Level>, List<ActivityProgress>, List<Progress>>>

}
