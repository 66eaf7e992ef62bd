/*
 * Gson-mapped data classes for a contest feature: the contest with its questions, its levels and
 * per-student marks, the answer attempts and results sent to the server, and the history and
 * leaderboard read back. Each nested Response wrapper pairs ApiResponse attributes with a list
 * read from the "responseList" key. Where every constructor parameter has a default, Kotlin
 * generates a no-argument constructor, so Gson leaves any key missing from the JSON at that
 * default.
 */
package app.contest

import android.os.Parcelable
import app.assessment3.Assessment
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Has no SerializedName annotations, so Gson would match its JSON keys to the property names as
 * written.
 */
data class Contest(
    val assessmentId: String,
    val contestId: String,
    val hasTaken: Boolean,
    val questions: List<Assessment.Question>
) {

    /**
     * Contest Levels
     */

    data class Level(
        @SerializedName("Contest_Description")
        var desc: String? = null,
        @SerializedName("Contest_ID")
        var contestId: Int = 0,
        @SerializedName("Start_Date")
        var startDate: String? = null,
        @SerializedName("End_Date")
        var endDate: String? = null,
        @SerializedName("Student")
        var result: List<Marks>? = null
    ) {
        // Not serialized and not part of equals/hashCode/toString
        var title: String? = null
        /**
         * Declared in the class body, so copy() does not carry these over: each copy starts again
         * at false and 0.
         */
        var flagged: Boolean = false
        var count: Int = 0

        /**
         * Returns true only when result is non-null and holds at least one entry; a null or empty
         * list gives false.
         */
        fun hasStudents(): Boolean {
            return result != null && result.isNullOrEmpty().not()
        }

        data class Response(
            @field:SerializedName("attributes")
            var attributes: ApiResponse? = null,
            @field:SerializedName("responseList")
            var levels: List<Level>? = null
        )
    }

    /**
     * Holds time taken as text while marks is an Int, so an absent "Marks" key reads as 0.
     */
    data class Marks(
        @SerializedName("Time_Taken")
        var timeTaken: String? = null,
        @SerializedName("Marks")
        var marks: Int = 0
    )

    /**
     * Submit Result
     */

    data class Attempt(
        @SerializedName("assessmentID")
        val assessmentId: String,
        @SerializedName("studentID")
        val studentId: String,
        @SerializedName("questionID")
        val questionId: String,
        @SerializedName("optionID")
        val optionId: String,
        @SerializedName("answer")
        val answer: String,
        @SerializedName("lastUpdateID")
        val lastUpdateId: String
    )

    @Parcelize data class Result(
        @SerializedName("studentID")
        val studentId: String,
        @SerializedName("contestID")
        val contestId: String,
        @SerializedName("timeTaken")
        val timeTake: String,
        @SerializedName("marks")
        val marks: String,
        @SerializedName("date")
        var date: String,
        @SerializedName("lastUpdateId")
        val lastUpdatedId: String,
        @SerializedName("startTime")
        val startTime: String,
        @SerializedName("endTime")
        val endTime: String
    ) : Parcelable {
        /**
         * Status is kept as the raw string; coins falls back to 0 when "Coins" is absent.
         */
        data class Response(
            @field:SerializedName("STATUS")
            var status: String? = null,
            @field:SerializedName("Coins")
            var coins: Int = 0
        )
    }

    /**
     * Contest History
     */

    data class History(
        @SerializedName("End_Time")
        var endTime: Long = 0,
        @SerializedName("Start_Time")
        var startTime: Long = 0,
        @SerializedName("Student_ID")
        var userId: Int = 0,
        @SerializedName("Contest_Description")
        var desc: String? = null,
        @SerializedName("Contest_Image_Url")
        var imageURL: String? = null,
        @SerializedName("Contest_ID")
        var contestId: String? = null,
        @SerializedName("Marks")
        var marks: Int = 0,
        @SerializedName("Last_Update_TS")
        var updatedTimeStamp: Long = 0,
        @SerializedName("Time_Taken")
        var timeTaken: String? = null,
        @SerializedName("Date")
        var strDate: String? = null
    ) {
        /**
         * Same wrapper shape as Level.Response, with the list read into history instead of levels.
         */
        data class Response(
            @field:SerializedName("attributes")
            var attributes: ApiResponse? = null,
            @field:SerializedName("responseList")
            var history: List<History>? = null
        )
    }

    /**
     * Contest Leaderboard
     */
    data class Leaderboard(
        @SerializedName("Teacher")
        var teachers: List<Participant>? = null,
        @SerializedName("Student")
        var students: List<Participant>? = null,
        @SerializedName("Event_Coin")
        var event_Coin: String? = null,
        @SerializedName("rank")
        var rank: String? = null,
        @SerializedName("LAST_NAME")
        var last_name: String? = null,
        @SerializedName("FIRST_NAME")
        var first_name: String? = null
    ) {

        /**
         * One type serves both the "Teacher" and "Student" lists; rank is kept as a String, and
         * coins and userId default to 0.
         */
        data class Participant(
            @SerializedName("Event_Coin")
            var coins: Int = 0,
            @SerializedName("PRIMARY_CONTACT_NUMBER")
            var phoneNumber: String? = null,
            @SerializedName("rank")
            var rank: String? = null,
            @SerializedName("INSTITUTION_USER_ID")
            var userId: Int = 0,
            @SerializedName("fullname")
            var name: String? = null,
            @SerializedName("INSTITUTION_USER_ROLE")
            var role: String? = null,
            @SerializedName("IMAGE_URL")
            var imageURL: String? = null
        )

        /**
         * The list reads Leaderboard objects, each of which carries its own teacher and student
         * lists.
         */
        data class Response(
            @field:SerializedName("attributes")
            var attributes: ApiResponse? = null,
            @field:SerializedName("responseList")
            var response: List<Leaderboard>? = null
        )
    }
}
