/*
 * Builds the live class repository out of cold flows: each method wraps a single API call in a
 * flow builder, then a small Flow class turns the response into what callers collect. Zoom account
 * and update responses pass through unchanged, and content and assessment responses are reduced to
 * their lists. Both schedule flows send their meetings through classifyLiveClasses, which fills
 * display fields and sets a status on each item. No state is kept between calls besides the
 * injected API service.
 */
package app.liveclass.model

import app.content.model.Assessment
import app.model.meeting.MeetingDetails
import app.model.meeting.zoom.ZoomResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import app.util.ViewUtils2
import okhttp3.ResponseBody
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class GarriLorRepository(private val apiService: LiveClassApi) : LiveClassRepository {
    /**
     * Passes each Zoom response from the upstream flow to the collector unchanged, with no
     * transformation or error handling.
     */
    class ZoomAccountFlow(
        private val upstream: Flow<ZoomResponse>
    ) : Flow<ZoomResponse> {
        override suspend fun collect(collector: FlowCollector<ZoomResponse>) {
            upstream.collect { value ->
                collector.emit(value)
            }
        }
    }

    override fun getZoomAccountDetails(userId: String): Flow<ZoomResponse> {
        return ZoomAccountFlow(
            flow {
                // The flow builder defers the request: it runs only when the returned flow is
                // collected, and again on every new collection.
                emit(apiService.getZoomAccountDetails(userId))
            }
        )
    }


    /**
     * Turns a teacher schedule response into its classified meeting list, handing the repository
     * reference to classifyLiveClasses on each emission.
     */
    class TeacherClassFlow(
        private val upstream: Flow<Detail.Response>,
        internal val repository: GarriLorRepository
    ) : Flow<List<Detail>> {
        override suspend fun collect(collector: FlowCollector<List<Detail>>) {
            // The response's meetings must be non-null, otherwise the !! throws and collection
            // fails; one classified list is emitted per upstream response.
            upstream.collect { value ->
                collector.emit(classifyLiveClasses(repository, value.meetings!!))
            }
        }

    }

    override fun getLiveClassScheduleForTeacher(teacherId: String): Flow<List<Detail>> {
        return TeacherClassFlow(
            flow {
                emit(apiService.getLiveClassScheduleForTeacher(teacherId))
            },
            this@GarriLorRepository
        )
    }

    /**
     * Maps content responses to their lists by collecting the upstream through ContentCollector
     * instead of a lambda.
     */
    class ContentFlow(
        private val upstream: Flow<Content.Response>
    ) : Flow<List<Content>> {
        override suspend fun collect(collector: FlowCollector<List<Content>>) {
            upstream.collect(ContentCollector(collector))
        }

    }

    override fun getContentList(garriLorId: String): Flow<List<Content>> {
        return ContentFlow(
            flow {
                emit(apiService.getContentListByLiveClassId(garriLorId))
            }
        )
    }

    /**
     * Emits the assessments list of each response; a response with null assessments makes
     * collection throw a NullPointerException.
     */
    class AssessmentFlow(
        private val upstream: Flow<Assessment.AssessmentResponse>
    ) : Flow<List<Assessment>> {
        override suspend fun collect(collector: FlowCollector<List<Assessment>>) {
            upstream.collect { value ->
                collector.emit(value.assessments!!)
            }
        }
    }

    override fun getAssessments(garriLorId: String): Flow<List<Assessment>> {
        return AssessmentFlow(
            flow {
                emit(apiService.getAssessmentByLiveClassId(garriLorId))
            }
        )
    }

    /**
     * Forwards the raw response body of the update call without reading or closing it.
     */
    class UpdateClassFlow(
        private val upstream: Flow<ResponseBody>
    ) : Flow<ResponseBody> {
        override suspend fun collect(collector: FlowCollector<ResponseBody>) {
            upstream.collect { value ->
                collector.emit(value)
            }
        }
    }



    override fun updateScheduledLiveClass(request: MeetingDetails): Flow<ResponseBody> {
        return UpdateClassFlow(
            flow {
                emit(apiService.updateScheduledLiveClass(request))
            }
        )
    }

    /**
     * Applies the same mapping as TeacherClassFlow to the student schedule response fetched by
     * institute and student ids.
     */
    class StudentClassFlow(
        private val upstream: Flow<Detail.Response>,
        internal val repository: GarriLorRepository
    ) : Flow<List<Detail>> {
        override suspend fun collect(collector: FlowCollector<List<Detail>>) {
            upstream.collect { value ->
                collector.emit(classifyLiveClasses(repository, value.meetings!!))
            }
        }

    }

    override fun getLiveClassScheduleForStudents(
        instituteId: String,
        studentId: String
    ): Flow<List<Detail>> {
        return StudentClassFlow(
            flow {
                emit(apiService.getLiveClassScheduleForStudents(instituteId, studentId))
            },
            this@GarriLorRepository
        )
    }


    companion object {
        // Fills the display fields of each class and sets its status relative to now.
        @Suppress("ReturnCount")
        internal fun classifyLiveClasses(
            repository: GarriLorRepository,
            value: List<Detail>,
        ): List<Detail> {
            // Captured once, so every item in the list is compared against the same instant and
            // the same calendar day.
            val now = Date()
            val nowDate = ViewUtils2.formatDate(now, "yyyy-MM-dd")
            // The pattern has no zone or offset, so start strings are read in the JVM default time
            // zone. A new instance per call keeps this non-thread-safe formatter out of shared
            // state.
            val timeInIso8601 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

            value.forEach { f ->
                f.notes = f.studentDesc ?: f.teacherDesc ?: ""

                val startDate = f.strStartDate
                // parse(String) ignores any text after the seconds, such as fractional seconds,
                // but throws ParseException when the start of the string does not match the
                // pattern.
                val parseAllCurrentDate = timeInIso8601.parse(startDate)
                val calendar = Calendar.getInstance()
                // Calendar.getInstance uses the default zone, so the calendar matches the zone the
                // string was parsed in.
                calendar.time = parseAllCurrentDate!!
                f.calendar = calendar
                f.dateLabel = ViewUtils2.formatDate(calendar, "dd MMM")
                f.timeSlot = ViewUtils2.formatDate(calendar, "hh:mm a")
                f.joinLink = ViewUtils2.formatDate(calendar, "dd EEE")

                // The day is taken from the raw string, not from the parsed calendar, so it is
                // compared with today exactly as the server wrote it.
                val datePart = startDate.split("T").first()
                // Branch order matters: a class whose date part equals today is TODAY even if its
                // time has passed. For example, at 14:00 a class today at 09:00 is TODAY, one
                // tomorrow at 09:00 is UPCOMING, and one yesterday at 18:00 is COMPLETED.
                when {
                    nowDate == datePart -> {
                        f.status = LiveClassStatus.TODAY
                    }

                    calendar.time.after(now) -> {
                        f.status = LiveClassStatus.UPCOMING
                    }

                    calendar.time.before(now) -> {
                        f.status = LiveClassStatus.COMPLETED
                    }

                    else -> {
                        // Reached only when the parsed start equals now to the millisecond on a
                        // day that did not match today's string.
                        f.status = LiveClassStatus.UNDEFINED
                    }
                }
            }
            // The same list is returned after its items are mutated in place; no copies are made.
            return value
        }

    }
}
