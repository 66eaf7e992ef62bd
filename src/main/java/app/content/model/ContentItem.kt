/*
 * Defines the content record the JSON API returns, its Gson key mapping, and Parcel support so an
 * item can be passed between Android components. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them. Each nullable Long and the assessment list are preceded by
 * an int presence flag: 1 for present, 0 for null. The nested types are request bodies and
 * response envelopes; each envelope extends ApiResponse and carries its payload under the
 * "responseList" key.
 */
package app.content.model

import android.os.Parcel
import android.os.Parcelable
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * Kotlin defaults apply only when a caller omits the argument. assessmentId defaults to 0 rather
 * than null, so an item built without it still writes flag 1 and a 0 to the parcel.
 */
data class ContentItem(
    @SerializedName("content_filetype") val contentFileType: String?,
    @SerializedName("content_id") val contentId: Int,
    @SerializedName("content_name") val contentName: String,
    @SerializedName("subject_name") val subjectName: String,
    @SerializedName("topic_name") val topicName: String,
    @SerializedName("content_filepath") val contentFilePath: String?,
    @SerializedName("teacher_id") val teacherId: Long? = null,
    @SerializedName("subject_id") val subjectId: Long? = null,
    @SerializedName("topic_id") val topicId: Long? = null,
    @SerializedName("class") val className: String? = null,
    @SerializedName("board") val board: String? = null,
    @SerializedName("Assessment_ID") val assessmentId: Long? = 0,
    @SerializedName("assessmentDtls") val assessments: List<Assessment>? = null
) : Parcelable {
    /**
     * Returns only the name, so anything that renders the item through toString shows contentName
     * alone.
     */
    override fun toString(): String {
        return contentName
    }

    /**
     * Each read must match the write at the same position in writeToParcel; reordering either side
     * shifts every later field. The three !! reads hold because the matching properties are
     * non-null when written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readLong() else null,
        // A presence flag, then the element count, then the elements
        parcel.readInt().let {
            // Example: flag 1, then size 2, reads two Assessments. Flag 0 reads no count and
            // yields null. This keeps an empty list, written as 1 then 0, apart from null.
            if (it != 0) parcel.readInt().let { size ->
                ArrayList<Assessment>(size).apply {
                    for (i in 0 until size) {
                        // Relies on Assessment reading back exactly the bytes its own
                        // writeToParcel produced at the call below.
                        add(Assessment.CREATOR.createFromParcel(parcel))
                    }
                }
            } else null
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentFileType)
        parcel.writeInt(contentId)
        parcel.writeString(contentName)
        parcel.writeString(subjectName)
        parcel.writeString(topicName)
        parcel.writeString(contentFilePath)
        // let returns the Unit from writeLong, which is non-null, so the ?: branch runs only when
        // teacherId is null. Example: 42 writes 1 then 42L, and null writes just 0.
        teacherId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        subjectId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        topicId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(className)
        parcel.writeString(board)
        assessmentId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        // Writes the flag, then the element count, then each element, matching the nested read in
        // the constructor.
        assessments?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { it1 -> it1.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable framework can find it as the class's static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<ContentItem> {
        override fun createFromParcel(parcel: Parcel): ContentItem {
            return ContentItem(parcel)
        }

        /**
         * The framework fills this null-initialised array itself.
         */
        override fun newArray(size: Int): Array<ContentItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * contents stays null when the response has no "responseList" key.
     */
    data class Response(
        @SerializedName("responseList")
        var contents: List<ContentItem>? = null
    ) : ApiResponse()

    data class Subject(
        @SerializedName("subject_name")
        val name: String
    ) {
        /**
         * Here "responseList" holds a single Id object rather than a list.
         */
        data class Response(
            @SerializedName("responseList")
            var id: Id? = null
        ) : ApiResponse()

        data class Id(
            @SerializedName("subject_id")
            var subjectId: Long = 0
        )
    }

    data class Topic(
        @SerializedName("subject_id")
        val subjectId: Long,
        @SerializedName("topic_name")
        val topicName: String
    ) {
        data class Response(
            @SerializedName("responseList")
            var id: Id? = null
        ) : ApiResponse()

        /**
         * The topic response returns both the parent subject id and the new topic id.
         */
        data class Id(
            @SerializedName("subject_id")
            var subjectId: Long = 0,
            @SerializedName("topic_id")
            var topicId: Long = 0
        )
    }

    /**
     * The fields are vars so a caller can fill them in one at a time before sending. student_id
     * and teacherId default to 0, not null, so Gson serializes them unless they are set to null.
     */
    data class CreateParams(
        @SerializedName("student_id") val student_id: Long? = 0,
        @SerializedName("teacher_id") var teacherId: Long? = 0,
        @SerializedName("feature_flag") var feature: String? = null,
        @SerializedName("content_filetype") var contentFileType: String? = null,
        @SerializedName("content_name") var contentName: String? = null,
        @SerializedName("liveclass_id") var liveClassId: Long? = null,
        @SerializedName("content_filepath") var contentFilePath: String? = null,
        @SerializedName("topic_id") var topicId: Long? = null,
        @SerializedName("assessment_desc") var assessmentDesc: String? = null,
        @SerializedName("subject_id") var subjectId: Long? = null,
        @SerializedName("content_id") var contentId: Long? = null,
        @SerializedName("assessment_id") var assessment_id: Int? = null,
        @SerializedName("assessment_filetype") val assessment_filetype: String? = null,
        @SerializedName("asssessment_filepath") var asssessment_filepath: String? = null
    ) {
        /**
         * The reply echoes the request's shape, so its fields map through the same keys.
         */
        data class Response(
            @SerializedName("responseList")
            var detail: CreateParams? = null
        ) : ApiResponse()
    }
}
