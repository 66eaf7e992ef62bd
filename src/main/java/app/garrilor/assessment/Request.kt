/*
 * Gson body for createQuestion, binding a question list to teacher, subject, assessment and topic
 * ids; only contentId may be null.
 */
package app.garrilor.assessment

import com.google.gson.annotations.SerializedName

data class Request(
    @SerializedName("teacher_id") val teacherId: Long,
    @SerializedName("subject_id") val subjectId: Long,
    @SerializedName("assessment_id") val assessmentId: Long,
    @SerializedName("questions") val questions: List<Question>,
    @SerializedName("topic_id") val topicId: Long,
    @SerializedName("content_id") val contentId: Long? = null,
)
