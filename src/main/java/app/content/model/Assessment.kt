/*
 * Defines the assessment data that Gson maps to and from JSON by the keys in each SerializedName,
 * and that Android passes between components through Parcel. Each Parcelable type writes its
 * fields in a fixed order, and its Creator reads them back in exactly that order, so the two
 * methods together form the wire format. Nullable Long and Int values, the option list and nested
 * objects are each preceded by an int flag, 1 for present and 0 for absent. The Creator tests that
 * flag before reading the value. Question's parcel data holds its nested Option, Answer and Grade
 * data, written and read through their own methods. The response wrappers carry a list under the
 * "responseList" key.
 */
package app.content.model

import android.os.Parcel
import android.os.Parcelable
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * One assessment as sent by the server. The SerializedName strings must match the JSON keys
 * exactly as they are spelled, including "Assesment_Desc". Renaming a Kotlin property is harmless,
 * but editing a key string stops that field from being filled. The explicit equals, hashCode and
 * toString replace the ones the data class would generate, so any new property must be added to
 * them by hand.
 */
data class Assessment(
        @SerializedName("teacher_id") val teacherId: Long,
        @SerializedName("Assesment_Desc") val desc: String?,
        @SerializedName("subject_id") val subjectId: Long,
        @SerializedName("topic_name") val topicName: String,
        @SerializedName("subject_name") val subjectName: String,
        @SerializedName("Assessment_ID") val id: Long,
        @SerializedName("topic_id") val topicId: Long,
        @SerializedName("feature_flag") val feature: String,
        @SerializedName("FileType_Id") val fileTypeId: String?,
        @SerializedName("student_assessment_filetype") val studentAssessmentFileType: String?,
        @SerializedName("student_assessment_filepath") val studentAssessmentFilePath: String?,
        @SerializedName("Content_File_Path") val contentFilePath: String?,
        @SerializedName("Content_FileName") val contentFileName: String?
) : Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field on Assessment, which is where Android's
         * Parcelable machinery looks for it by name.
         */
        @JvmField
        val CREATOR = AssessmentCreator()
    }

    /**
     * The write sequence is long, string, long, string, string, long, long, then six strings.
     * AssessmentCreator reads in the same sequence. If a field is inserted or moved on one side
     * only, every later value is read into the wrong property. Nullable strings need no flag here,
     * because writeString records null itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(teacherId)
        parcel.writeString(desc)
        parcel.writeLong(subjectId)
        parcel.writeString(topicName)
        parcel.writeString(subjectName)
        parcel.writeLong(id)
        parcel.writeLong(topicId)
        parcel.writeString(feature)
        parcel.writeString(fileTypeId)
        parcel.writeString(studentAssessmentFileType)
        parcel.writeString(studentAssessmentFilePath)
        parcel.writeString(contentFilePath)
        parcel.writeString(contentFileName)
    }

    /**
     * Zero means no file descriptors or other special objects are in the parcel.
     */
    override fun describeContents() = 0

    /**
     * Compares the same thirteen properties that hashCode combines, so objects that are equal
     * always produce equal hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Assessment) return false
        if (teacherId != other.teacherId) return false
        if (desc != other.desc) return false
        if (subjectId != other.subjectId) return false
        if (topicName != other.topicName) return false
        if (subjectName != other.subjectName) return false
        if (id != other.id) return false
        if (topicId != other.topicId) return false
        if (feature != other.feature) return false
        if (fileTypeId != other.fileTypeId) return false
        if (studentAssessmentFileType != other.studentAssessmentFileType) return false
        if (studentAssessmentFilePath != other.studentAssessmentFilePath) return false
        if (contentFilePath != other.contentFilePath) return false
        if (contentFileName != other.contentFileName) return false

        return true
    }

    /**
     * Each step multiplies the running value by 31 and adds the next property's hash, with 0 for a
     * null. For example, teacherId 1 gives 1, and a null desc then gives 31 * 1 + 0 = 31.
     */
    override fun hashCode(): Int {
        var result = teacherId.hashCode()
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + subjectId.hashCode()
        result = 31 * result + topicName.hashCode()
        result = 31 * result + subjectName.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + topicId.hashCode()
        result = 31 * result + feature.hashCode()
        result = 31 * result + (fileTypeId?.hashCode() ?: 0)
        result = 31 * result + (studentAssessmentFileType?.hashCode() ?: 0)
        result = 31 * result + (studentAssessmentFilePath?.hashCode() ?: 0)
        result = 31 * result + (contentFilePath?.hashCode() ?: 0)
        result = 31 * result + (contentFileName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Assessment(teacherId=$teacherId, desc=$desc, subjectId=$subjectId, topicName=$topicName, " +
                "subjectName=$subjectName, id=$id, topicId=$topicId, feature=$feature, fileTypeId=$fileTypeId, " +
                "studentAssessmentFileType=$studentAssessmentFileType, " +
                "student_assessment_filepath=$studentAssessmentFilePath, contentFilePath=$contentFilePath, " +
                "contentFileName=$contentFileName)"
    }

    class AssessmentCreator : Parcelable.Creator<Assessment> {
        /**
         * Constructor arguments are evaluated left to right, so each read consumes the next value
         * in the order writeToParcel wrote it.
         */
        override fun createFromParcel(parcel: Parcel): Assessment {
            return Assessment(parcel.readLong(), parcel.readString(), parcel.readLong(), parcel.readString(),
                    parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString())
        }

        /**
         * Part of the Creator contract: it returns an array of the requested size filled with
         * nulls.
         */
        override fun newArray(size: Int): Array<Assessment?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Wraps the "responseList" array from the server. assessments stays null if the key is
     * missing. equals and hashCode look only at that list, not at anything inherited from
     * ApiResponse.
     */
    class AssessmentResponse : ApiResponse() {
        @SerializedName("responseList")
        var assessments: List<Assessment>? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AssessmentResponse) return false

            if (assessments != other.assessments) return false

            return true
        }

        override fun hashCode(): Int {
            return assessments?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Response(assessments=$assessments)"
        }
    }

    /**
     * One question of an assessment, together with its options, the expected answer and, if
     * present, the student's graded submission. submittedAnswer is a var, so it can be replaced
     * after parsing. The other properties cannot be changed.
     */
    data class Question(
            @SerializedName("Question_ID") val id: Long,
            @SerializedName("Question") val question: String,
            @SerializedName("topic_name") val topicName: String,
            @SerializedName("subject_name") val subjectName: String,
            @SerializedName("topic_id") val topicId: Long,
            @SerializedName("subject_id") val subjectId: Long,
            @SerializedName("Assessment_Type_Desc") val type: String,
            @SerializedName("Question_Type") val typeId: Long,
            @SerializedName("Content_Id") val contentId: Long?,
            @SerializedName("passage_id") val passageId: Long?,
            @SerializedName("level") val level: String?,
            @SerializedName("File_Type_ID") val fileTypeId: String?,
            @SerializedName("Content_FileName") val fileName: String?,
            @SerializedName("Content_file_path") val filePath: String?,
            @SerializedName("options") val options: List<Option>?,
            @SerializedName("answers") val answer: Answer?,
            @SerializedName("studentAnswer") var submittedAnswer: Grade?
    ) : Parcelable {

        /**
         * A case-insensitive substring test on the type text. "Multiple Choice" and "MULTIPLE"
         * both give true, and "Single" gives false.
         */
        val isMultiple: Boolean
            get() = type.contains("multiple", true)

        companion object {
            @JvmField
            val CREATOR = QuestionCreator()
        }

        /**
         * The eight leading fields are written unconditionally. After them, each optional part is
         * a flag followed by its value only when the flag is 1. QuestionCreator mirrors this
         * exactly.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(id)
            parcel.writeString(question)
            parcel.writeString(topicName)
            parcel.writeString(subjectName)
            parcel.writeLong(topicId)
            parcel.writeLong(subjectId)
            parcel.writeString(type)
            parcel.writeLong(typeId)
            if (contentId != null) {
                parcel.writeInt(1)
                parcel.writeLong(contentId)
            } else {
                parcel.writeInt(0)
            }
            if (passageId != null) {
                parcel.writeInt(1)
                parcel.writeLong(passageId)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeString(level)
            parcel.writeString(fileTypeId)
            parcel.writeString(fileName)
            parcel.writeString(filePath)
            // A present list is written as flag 1, then its size, then each Option's fields back
            // to back. An empty list therefore comes back as an empty list, not as null.
            if (options != null) {
                parcel.writeInt(1)
                parcel.writeInt(options.size)
                options.forEach { it.writeToParcel(parcel, 0) }
            } else {
                parcel.writeInt(0)
            }
            if (answer != null) {
                parcel.writeInt(1)
                answer.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
            // submittedAnswer is a mutable property, so Kotlin cannot smart-cast it after the null
            // check. The safe call is what lets this line compile.
            if (submittedAnswer != null) {
                parcel.writeInt(1)
                submittedAnswer?.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }

        override fun describeContents() = 0

        /**
         * One choice for a question. sequenceId and questionId are carried exactly as the server
         * sends them, and nothing here sorts or checks them.
         */
        data class Option(
                @SerializedName("Option_ID") val id: Long,
                @SerializedName("Option") val option: String,
                @SerializedName("Option_Sequence_ID") val sequenceId: Long,
                @SerializedName("Content_FileName") val fileName: String?,
                @SerializedName("Content_file_path") val filePath: String?,
                @SerializedName("File_Type_ID") val fileTypeId: String?,
                @SerializedName("Question_ID") val questionId: Long
        ) : Parcelable {
            companion object {
                @JvmField
                val CREATOR = OptionCreator()
            }

            /**
             * Seven values in the order long, string, long, string, string, string, long.
             * OptionCreator reads them back in that order.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeLong(id)
                parcel.writeString(option)
                parcel.writeLong(sequenceId)
                parcel.writeString(fileName)
                parcel.writeString(filePath)
                parcel.writeString(fileTypeId)
                parcel.writeLong(questionId)
            }

            override fun describeContents() = 0

            class OptionCreator : Parcelable.Creator<Option> {
                override fun createFromParcel(parcel: Parcel): Option {
                    return Option(parcel.readLong(), parcel.readString(), parcel.readLong(), parcel.readString(),
                            parcel.readString(), parcel.readString(), parcel.readLong())
                }

                override fun newArray(size: Int): Array<Option?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * The expected answer to a question: the answer text, the id of the correct option and
         * optional extra text.
         */
        data class Answer(
                @SerializedName("answer") val answer: String,
                @SerializedName("correct_optionId") val correctOptionId: Long,
                @SerializedName("Additional_Text") val additionalText: String?
        ) : Parcelable {
            companion object {
                @JvmField
                val CREATOR = AnswerCreator()
            }

            /**
             * Written as string, long, string. AnswerCreator reads them in that order.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(answer)
                parcel.writeLong(correctOptionId)
                parcel.writeString(additionalText)
            }

            override fun describeContents() = 0

            override fun toString(): String {
                return "Answer(answer=$answer, correctOptionId=$correctOptionId, additionText=$additionalText)"
            }

            class AnswerCreator : Parcelable.Creator<Answer> {
                override fun createFromParcel(parcel: Parcel): Answer {
                    return Answer(parcel.readString(), parcel.readLong(), parcel.readString())
                }

                override fun newArray(size: Int): Array<Answer?> {
                    return arrayOfNulls(size)
                }
            }
        }

        class QuestionCreator : Parcelable.Creator<Question> {
            override fun createFromParcel(parcel: Parcel): Question {
                // Kotlin evaluates these arguments left to right. Each readInt flag is therefore
                // consumed just before the value it guards, matching the flag-then-value layout in
                // writeToParcel.
                return Question(parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(),
                        parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readLong(),
                        if (parcel.readInt() != 0) parcel.readLong() else null,
                        if (parcel.readInt() != 0) parcel.readLong() else null,
                        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                        if (parcel.readInt() != 0) {
                            // Reads exactly listSize Options in sequence. Each Option.CREATOR call
                            // advances the parcel past one Option's seven values, so the next flag
                            // read lines up.
                            val listSize = parcel.readInt()
                            val list = mutableListOf<Option>()
                            for (index in 0 until listSize) {
                                list += Option.CREATOR.createFromParcel(parcel)
                            }
                            list
                        } else {
                            null
                        },
                        if (parcel.readInt() != 0) {
                            Answer.CREATOR.createFromParcel(parcel)
                        } else {
                            null
                        },
                        if (parcel.readInt() != 0) {
                            // Only reached when the flag is nonzero. Otherwise the parcel ends
                            // here for this Question and submittedAnswer is null.
                            Grade.CREATOR.createFromParcel(parcel)
                        } else {
                            null
                        })
            }

            override fun newArray(size: Int): Array<Question?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * A student's submitted answer and how it was graded. The last four properties default to
         * null, so a Grade can be built from the file path, file type and teacher remark alone.
         */
        data class Grade(
                @SerializedName("answersheet_filepath") val filePath: String?,
                @SerializedName("filetype") val fileType: String?,
                @SerializedName("teacher_remark") val teacherRemarks: String?,
                @SerializedName("Option_ID") val selectedOptionId: Long? = null,
                @SerializedName("marks") val marks: Int? = null,
                @SerializedName("Answer") val answer: String? = null,
                @SerializedName("student_remark") val studentRemarks: String? = null) : Parcelable {

            companion object {
                @JvmField
                val CREATOR = GradeCreator()
            }

            /**
             * selectedOptionId and marks are written behind a flag because they are nullable
             * primitives. GradeCreator reads them as readLong and readInt only when their flag is
             * nonzero.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(filePath)
                parcel.writeString(fileType)
                parcel.writeString(teacherRemarks)
                if (selectedOptionId != null) {
                    parcel.writeInt(1)
                    parcel.writeLong(selectedOptionId)
                } else {
                    parcel.writeInt(0)
                }
                if (marks != null) {
                    parcel.writeInt(1)
                    parcel.writeInt(marks)
                } else {
                    parcel.writeInt(0)
                }
                parcel.writeString(answer)
                parcel.writeString(studentRemarks)
            }

            override fun describeContents() = 0

            override fun toString(): String {
                return "SubmittedAnswer(filePath=$filePath, fileType=$fileType, teacherRemarks=$teacherRemarks, " +
                        "selectedOptionId=$selectedOptionId, marks=$marks, answer=$answer, " +
                        "studentRemarks=$studentRemarks)"
            }

            class GradeCreator : Parcelable.Creator<Grade> {
                override fun createFromParcel(parcel: Parcel): Grade {
                    // Reads three strings, then the option-id flag and value, the marks flag and
                    // value, then two strings. This matches writeToParcel step for step.
                    return Grade(parcel.readString(), parcel.readString(), parcel.readString(),
                            if (parcel.readInt() != 0) parcel.readLong() else null,
                            if (parcel.readInt() != 0) parcel.readInt() else null,
                            parcel.readString(), parcel.readString())
                }

                override fun newArray(size: Int): Array<Grade?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Extra data that comes with a question list. It is open and extends ApiResponse, and its
         * single property is filled from the "fileDtls" key.
         */
        open class Attributes : ApiResponse() {
            @SerializedName("fileDtls")
            val fileDtls: StudentAttachment? = null
        }

        /**
         * The question list response. Unlike the other wrappers it does not extend ApiResponse. It
         * pairs the "responseList" questions with the "attributes" object, and both are null when
         * their key is absent.
         */
        class QuestionResponse {
            @SerializedName("responseList")
            var questions: List<Question>? = null

            @SerializedName("attributes")
            var attributes: Attributes? = null

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is QuestionResponse) return false

                if (questions != other.questions) return false
                if (attributes != other.attributes) return false

                return true
            }

            override fun hashCode(): Int {
                var result = questions?.hashCode() ?: 0
                result = 31 * result + (attributes?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "Response(questions=$questions, attributes=$attributes)"
            }
        }
    }

    /**
     * The student's uploaded file and its grading. All fields are mutable and nullable. The file
     * path key is spelled "student_assesssment_filepath" and must stay exactly that to match the
     * JSON.
     */
    class StudentAttachment {
        @SerializedName("total_marks")
        var marks: Int? = null

        @SerializedName("teacher_feedback")
        var teacherFeedback: String? = null

        @SerializedName("student_assessment_filetype")
        var fileType: String? = null

        @SerializedName("student_assesssment_filepath")
        var filePath: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StudentAttachment) return false

            if (marks != other.marks) return false
            if (teacherFeedback != other.teacherFeedback) return false
            if (fileType != other.fileType) return false
            if (filePath != other.filePath) return false

            return true
        }

        override fun hashCode(): Int {
            // marks is already an Int, so it seeds the hash directly, and a null marks contributes
            // 0. For example, marks 5 with all other fields null gives 5 * 31 * 31 * 31 = 148955.
            var result = marks ?: 0
            result = 31 * result + (teacherFeedback?.hashCode() ?: 0)
            result = 31 * result + (fileType?.hashCode() ?: 0)
            result = 31 * result + (filePath?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "StudentAttachment(marks=$marks, teacherFeedback=$teacherFeedback, fileType=$fileType, " +
                    "filePath=$filePath)"
        }

    }

    /**
     * Total marks and feedback text. Both may be null. It is not Parcelable, so it can only travel
     * as JSON or inside a single process.
     */
    data class Feedback(
            @SerializedName("total_marks") val marks: Int?,
            @SerializedName("feedback") val feedback: String?
    )

    /**
     * The JSON object for submitting a student's file. Gson uses these keys as the output field
     * names, so the spelling "asssessment_filepath" is what goes on the wire.
     */
    data class SubmitAttachment(
            @SerializedName("student_id") val studentId: Long,
            @SerializedName("assessment_id") val assessmentId: Long,
            @SerializedName("assessment_filetype") val fileType: String,
            @SerializedName("asssessment_filepath") val filePath: String
    )

    /**
     * One student's entry for an assessment: status, id, the teacher's feedback, an image URL and
     * a display name.
     */
    data class Student(
            @SerializedName("status") val status: String,
            @SerializedName("student_id") val studentId: Long,
            @SerializedName("teacher_feedback") val feedback: String,
            @SerializedName("student_image") val attachmentUrl: String,
            @SerializedName("student_name") val studentName: String
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = StudentCreator()
        }

        /**
         * Written as string, long, string, string, string. StudentCreator reads them in exactly
         * that order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(status)
            parcel.writeLong(studentId)
            parcel.writeString(feedback)
            parcel.writeString(attachmentUrl)
            parcel.writeString(studentName)
        }

        override fun describeContents(): Int {
            return 0
        }

        class StudentCreator : Parcelable.Creator<Student> {
            override fun createFromParcel(parcel: Parcel): Student {
                return Student(parcel.readString(), parcel.readLong(), parcel.readString(), parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<Student?> {
                return arrayOfNulls(size)
            }

        }

        /**
         * Wraps the "responseList" array of students. equals and hashCode consider only that list.
         */
        class StudentResponse : ApiResponse() {
            @SerializedName("responseList")
            var students: List<Student>? = null

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is StudentResponse) return false

                if (students != other.students) return false

                return true
            }

            override fun hashCode(): Int {
                return students?.hashCode() ?: 0
            }

            override fun toString(): String {
                return "Response(students=$students)"
            }
        }
    }

    /**
     * The body for submitting a set of answers: an overall status string and one SelectedAnswer
     * per question.
     */
    data class SubmitAnswer(
            @SerializedName("status") val status: String,
            @SerializedName("answer_details") val answers: List<SelectedAnswer>) {
        /**
         * questionId is the only field that must be non-null, and answer is the only other field
         * without a default. With Gson's default settings, null fields are left out of the
         * serialized JSON. filePath is a var, so it can be assigned after the object is built.
         */
        data class SelectedAnswer(
                @SerializedName("answer_filepath") var filePath: String? = null,
                @SerializedName("remark") val remarks: String? = null,
                @SerializedName("filetype") val fileType: String? = null,
                @SerializedName("option_id") val optionId: Long? = null,
                @SerializedName("answer") val answer: String?,
                @SerializedName("question_id") val questionId: Long
        )
    }
}
