/*
 * Defines the Gson-mapped data models for assessments. An Assessment holds its questions, and each
 * question holds its answers, its options and an optional reading passage. The Response classes
 * pair a status block from the server with a responseList, which holds assessments, assessment
 * types, progress entries or questions. AssessmentType joins file name parts into a path, checks
 * its type code against a fixed list and maps that code to a label. Result turns answer counts
 * into a percentage. Only the classes marked @Parcelize can be put in a Bundle; Progress, Detail
 * and the Response and Attributes holders cannot.
 */
package app.assessment3

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import kotlin.math.roundToInt

@Parcelize
data class Assessment(
        @SerializedName("Content_File_Path") val filePath: String?,
        @SerializedName("Assesment_Desc") val desc: String?,
        @SerializedName("Assessment_Type_Desc") val typeDesc: String,
        @SerializedName("Assessment_ID") val id: String?,
        @SerializedName("Question") val questions: List<Question>,
        @SerializedName("Content_FileName" ) val fileName: String?,
        @SerializedName("Assessment_Type_Image_Path") val imageURL: String?,
        @SerializedName("FileType_Extension") val fileType: String?,
        val typeId: Int?,
        val passage: Passage?
) : Parcelable {

    /**
     * A question's answers, options and type come from the server in one object. Its file name and
     * path are var, so they can be reassigned after parsing.
     */
    @Parcelize
    data class Question(
        @SerializedName("Answer") val answers: List<Answer>,
        @SerializedName("Question_Type") val type: String,
        @SerializedName("Assessment_Type_Desc") val typeDesc: String,
        @SerializedName("Question_ID") val id: String,
        @SerializedName("Question") val text: String,
        @SerializedName("File_Type_ID") val fileTypeId: Int,
        @SerializedName("Content_FileName") var fileName: String,
        @SerializedName("Content_File_Path") var filePath: String,
        @SerializedName("optn") val options: List<Option>,
        @SerializedName("Assessment_ID") val assessmentId: String? = null

    ) : Parcelable {
        var isFlagged = false
        /**
         * first() throws NoSuchElementException when the answers list is empty.
         */
        fun getFirstAnswer() = answers.first()
        var passage: Passage? = null

        // Two questions are equal when their id and text match.
        override fun equals(other: Any?): Boolean {
            // This replaces the data-class equals, so answers, options, type and file fields are
            // ignored. Two parses of the same question with different answers still count as
            // equal, for example in list lookups or set membership.
            var result = false
            if (other != null) {
                if (other === this)
                    result = true
                else if (javaClass != other.javaClass){
                    result = false
                }
                else {
                    val otherQuestion = other as Question
                    result = id == otherQuestion.id && text == otherQuestion.text
                }
            }

            return result
        }

        override fun hashCode(): Int {
            // hashCode uses only id and text, the same fields as equals, so equal questions always
            // hash alike. For example, id hash 5 and text hash 2 give (31 + 5) * 31 + 2 = 1118.
            // Large hashes wrap around on Int overflow.
            return (31 + id.hashCode()) * 31 + text.hashCode()
        }

        @Parcelize
        data class Option(
                @SerializedName("Option_ID") val id: String,
                @SerializedName("OptionSequence_ID") val sequenceId: String,
                @SerializedName("Option") val option: String,
                @SerializedName("Content_FileName") val fileName: String? = null,
                @SerializedName("Content_File_Path") val filePath: String? = null,
                @SerializedName("FileType_Extension") val extension: String? = null,
                @SerializedName("FileType_Desc") val fileType: String? = null,
                @SerializedName("File_Type_ID") val fileTypeId: Int? = null,
                @SerializedName("FileType_Image")val fileImage : String? = null
        ) : Parcelable {
            /**
             * This is plain concatenation, so filePath "/media/", fileName "q1" and extension
             * "png" give "/media/q1.png". A null part is written as the text "null", and nothing
             * is added between the path and the file name.
             */
            fun getFullFilePath() = filePath + fileName + "." + extension

        }

        /**
         * id holds the server's Option_ID, the same key that fills Option.id. additionalText and
         * text are var, so they can be changed in place after parsing.
         */
        @Parcelize
        data class Answer(
                @SerializedName("Question_ID") val questionId: String?,
                @SerializedName("Additional_Text") var additionalText: String,
                @SerializedName("Option_ID") val id: String,
                var text: String
        ) : Parcelable
    }

    /**
     * isAvailable is kept as the raw string from "is_passage", not parsed into a Boolean. Every
     * field defaults to null.
     */
    @Parcelize
    data class Passage(
            @SerializedName("is_passage") val isAvailable: String? = null,
            @SerializedName("passage") val passage: String? = null,
            @SerializedName("passage_desc") val passageDesc: String? = null
    ) : Parcelable

    /**
     * This describes one assessment the student can open, together with its content file and the
     * student's status records. statuses is the nested AssessmentType.Status list, which holds
     * strings, not the Ints of the outer Status class.
     */
    @Parcelize
    data class AssessmentType(
            @SerializedName("Assessment_Type_Image_Path") val imagePath: String?,
            @SerializedName("Content_ID") val contentId: String?,
            @SerializedName("Assesment_Desc") val description: String?,
            @SerializedName("Assessment_Type_Desc") val type: String,
            @SerializedName("Assessment_ID") val assessmentId: String?,
            @SerializedName("Content_File_Path") val contentFilePath: String?,
            @SerializedName("FileType_Extension") val fileExtension: String?,
            @SerializedName("FileType_Id") val fileTypeId: String?,
            @SerializedName("FileType_Desc") val fileTypeDesc: String?,
            @SerializedName("Content_FileName") val fileName: String?,
            @SerializedName("FileType_Image") val fileImage: String?,
            @SerializedName("AssessmentStatus") val statuses: List<Status>?
    ) : Parcelable {

        /**
         * This is a plain holder with no Gson key names and no Parcelable. It groups a list of
         * types with their names and a nullable completion flag.
         */
        data class Detail(
                val types: List<AssessmentType>,
                val typeNames: List<String>,
                val hasCompleted: Boolean?
        )

        data class Attributes(
                @SerializedName("content-id") var contentId: Int = 0,
                @SerializedName("status") var status: String? = null
        )

        /**
         * This wraps a list of AssessmentType under "responseList". Its attributes field uses the
         * nested class above, with an Int content-id.
         */
        data class Response(
                @SerializedName("attributes") var attributes: Attributes? = null,
                @SerializedName("responseList") var types: List<AssessmentType>? = null
        )

        @Parcelize
        data class Status(
                @SerializedName("Status") val status: String,
                @SerializedName("Activity_Id") val activityId: String,
                @SerializedName("Student_Id") val studentId: String,
                @SerializedName("Assessment_Id") val assessmentId: String,
                @SerializedName("Time_taken") val timeTaken: String,
                @SerializedName("Marks") val marks: String
        ) : Parcelable

        /**
         * This replaces the data-class toString, so logs show only the id and the type code.
         */
        override fun toString(): String {
            return "Assessment[id=$assessmentId, type=$type]"
        }

        /**
         * The same concatenation rule as Option.getFullFilePath applies here: null parts become
         * "null". hasContent tells whether all three parts are present before this is called.
         */
        fun getFullFileName(): String = "$contentFilePath$fileName.$fileExtension"

        fun hasContent(): Boolean {
            // This is true only when the file name, path and extension are each non-null and
            // non-empty. For example, an empty extension alone makes it false.
            val hasContent = (!fileName.isNullOrEmpty()
                    && !contentFilePath.isNullOrEmpty()
                    && !fileExtension.isNullOrEmpty())

            return hasContent
        }

        // Whether the type is one of the supported assessment types.
        fun isKnownType(): Boolean {
            // This is an exact, case-sensitive match on the type code. "Short Question" with a
            // space and "ShortQuestion_SN" are separate codes, and "mcq" does not match. Each code
            // accepted here also has its own branch in getDisplayName.
            return (type == "SHRT_QST" || type == "MCQ"
                    || type == "MCQ_UN" || type == "MCQ_SN"
                    || type == "MCQ_GR_VOC"
                    || type == "TF" || type == "TF_SN"
                    || type == "TF_UN" || type == "TF_GR_VOC"
                    || type == "FTB" || type == "FTB_SN"
                    || type == "FTB_UN" || type == "FTB_GR_VOC"
                    || type == "FTB_GR_VOC_WITH_OPTION" || type == "FTB_UN_OPTIONS"
                    || type == "FTB_WRITING_OPTIONS" || type == "MTF"
                    || type == "MTF_SN" || type == "MTF_UN"
                    || type == "Short Question" || type == "ShortQuestion_SN"
                    || type == "ShortQuestion_UN" || type == "ShortQuestion_WRITING"
                    || type == "ShortQuestion_GR_VOC"
                    || type == "GR_VOC_NO_OPTION" || type == "LIST_GR_VOC"
                    || type == "Complete_The_Following_SN"
                    || type == "Complete_The_Following_UN"
                    || type == "Descriptive Question"
                    || type == "Reference to context"
                    || type == "Long Answer Question"
                    || type == "Short Answer Question"
                    || type == "CTS"
                    || type == "RS"
                    || type == "Answer the questions(2 marks)"
                    || type == "Answer the questions(3 marks)"
                    || type == "Jumble" ||
                    type == "Identify" ||
                    type == "Punctuations_GR_VOC" ||
                    type == "Word meaning")
        }


        // Readable label for the type; unknown types are shown as they are.
        fun getDisplayName(): String {
            // For example, "MCQ_SN" becomes "Multiple Choice Question [Seen]" and "Answer the
            // questions(3 marks)" becomes "Short Questions(3 Marks)". Some branches, such as
            // "Short Question" and "Long Answer Question", return the code unchanged.
            return when (type) {
                "Reference to context" -> "Reference to context"
                "Jumble" -> "Jumbled Sentences"
                "MCQ_SN" -> "Multiple Choice Question [Seen]"
                "MCQ_UN" -> "Multiple Choice Question [Unseen]"
                "MTF_SN" -> "Match the Following [Seen]"
                "MTF_UN" -> "Match the Following [Unseen]"
                "GR_VOC_NO_OPTION" -> "Grammar & Vocabulary [No option]"
                "Short Question" -> "Short Question"
                "Descriptive Question" -> "Descriptive Question"
                "Answer the questions(3 marks)" -> "Short Questions(3 Marks)"
                "ShortQuestion_SN" -> "Short Question [Seen]"
                "ShortQuestion_UN" -> "Short Question [Unseen]"
                "ShortQuestion_GR_VOC" -> "Short Question [Grammar]"
                "FTB_UN_OPTIONS" -> "Fill in the Blanks [Unseen with option]"
                "Identify" -> "Identify The ProperNoun"
                "RS" -> "Rearrange The Sentences"
                "TF" -> "True or False"
                "CTS" -> "Complete The Sentences"
                "FTB" -> "Fill in the Blanks"
                "MCQ" -> "Multiple Choice Question"
                "MTF" -> "Match the Following"
                "TF_SN" -> "True or False [Seen]"
                "TF_UN" -> "True or False [Unseen]"
                "Short Answer Question" -> "Short Answer Question"
                "Word meaning" -> "Word Meaning"
                "FTB_WRITING_OPTIONS" -> "Fill in the Blanks [Writing]"
                "SHRT_QST" -> "Short Question [SQ]"
                "LIST_GR_VOC" -> "Grammar & Vocabulary [List]"
                "TF_GR_VOC" -> "True or False [Grammar]"
                "MCQ_GR_VOC" -> "Multiple Choice Question [Grammar]"
                "Punctuations_GR_VOC" -> "Punctuation"
                "FTB_GR_VOC" -> "Fill in the Blanks [Grammar & Vocabulary]"
                "ShortQuestion_WRITING" -> "Short Question [Writing]"
                "Answer the questions(2 marks)" -> "Short Questions(2 Marks)"
                "Long Answer Question" -> "Long Answer Question"
                "Complete_The_Following_SN" -> "Complete the following [Seen]"
                "Complete_The_Following_UN" -> "Complete the following [Unseen]"
                "FTB_SN" -> "Fill in the Blanks [Seen]"
                "FTB_UN" -> "Fill in the Blanks [Unseen]"
                "FTB_GR_VOC_WITH_OPTION" -> "Fill in the Blanks [With Option]"
                else -> type
            }
        }
    }

    /**
     * The percentile is kept as the server's string, so callers parse it themselves. All fields
     * default to null.
     */
    data class Progress(
            @SerializedName("Percentile") var percentile: String? = null,
            @SerializedName("Activity_ID") var activityId: String? = null,
            @SerializedName("Activity_Desc") var activityName: String? = null
    ) {

        data class Response(
                @SerializedName("attributes") var attributes: Attributes? = null,
                @SerializedName("responseList") var progress: List<Progress>? = null
        )

        data class Attributes(
                @SerializedName("Status") var status: String? = null,
                @SerializedName("StatusDesc") var desc: String? = null
        )
    }

    @Parcelize
    data class Result(
            val markObtained: Int,
            val wrongAttempts: Int,
            val unanswered: Int,
            val totalQuestions: Int
    ) : Parcelable {
        /**
         * This is worked out again on each access from markObtained and totalQuestions only.
         * wrongAttempts and unanswered have no effect on it. For example, 7 of 9 gives 0.7778 *
         * 100 = 77.78, which rounds to 78. totalQuestions must be positive: 0/0 gives NaN, and
         * roundToInt throws on NaN.
         */
        val percentage: Int get() {
            return ((markObtained.toFloat() / totalQuestions) * 100).roundToInt()
        }
    }

    /**
     * Inside Assessment, Attributes here means the outer Assessment.Attributes, not
     * AssessmentType.Attributes. When the key is missing, attributes starts as an empty instance,
     * not null.
     */
    data class Response(
            @SerializedName("attributes") var attributes: Attributes = Attributes(),
            @SerializedName("responseList") var response: List<Assessment>? = null
    )


    /**
     * Every parameter has a default, so Kotlin generates a no-argument constructor. Gson uses it,
     * and keys missing from the JSON keep these defaults.
     */
    data class AttributesContest(
            @SerializedName("status") var status: String = "",
            @SerializedName("status_desc") var studentDesc: String = "",
            @SerializedName("contestId") var contestId: Int = 0

    )

    /**
     * responseDataTo is typed Any, so Gson fills it with its generic tree of maps, lists, strings
     * and numbers instead of a model class.
     */
    data class ResponseContest(
            @SerializedName("attributes") var attributescontest: AttributesContest? = null,
            @SerializedName("responseDataTO") var responseDataTo: Any? = null,
            @SerializedName("responseList") var responseList: List<ResponseList>? = null
    )

    /**
     * This is a looser, all-var form of Assessment used in contest responses. id defaults to ""
     * and questions to an empty list. An explicit JSON null still overwrites those defaults.
     */
    data class ResponseList(
            @SerializedName("Content_File_Path") var path: String? = null,
            @SerializedName("Assessment_Type_Image_Path") var imagepath: String? = null,
            @SerializedName("Assessment_Type_Desc") var type: String? = null,
            @SerializedName("Content_FileName") var fileName: String? = null,
            @SerializedName("Assessment_ID") var id: String = "",
            @SerializedName("FileType_Extension") var fileType: String? = null,
            @SerializedName("Assesment_Desc") var assesmentDesc: String? = null,
            @SerializedName("Question") var questions: List<Question> = emptyList()
    )

    /**
     * Unlike the other attribute blocks, the status text here is exposed as message. content-id
     * arrives as an Int.
     */
    data class AttributesCommunication(
            @SerializedName("status") var status: String = "",
            @SerializedName("status_desc") var message: String = "",
            @SerializedName("content-id") var contentId: Int = 0
    )

    /**
     * Here the responseList holds questions directly, not assessments, and it defaults to an empty
     * list.
     */
    data class ResponseCommunication(
            @SerializedName("attributes") var attributes: AttributesCommunication = AttributesCommunication(),
            @SerializedName("responseDataTO") var responseDataTo: Any? = null,
            @SerializedName("responseList") var responseList: List<Question> = emptyList()
    )

    /**
     * The server's status block can itself carry a question list under "Quesn". Here assessmentId
     * is an Int, while Assessment.id is a String.
     */
    data class Attributes(
        @SerializedName("Status") var status: String = "",
        @SerializedName("Quesn") var responseList: List<Question> = emptyList(),
        @SerializedName("StatusDesc") var studentDesc: String = "",
        @SerializedName("Assessment_ID") var assessmentId: Int =0
        )


    /**
     * This is one question bank entry: its questions, assessment type and optional content file
     * fields.
     */
    data class ResponseQuestionBank(
        @SerializedName("questions") var questions: List<Question> = emptyList(),
        @SerializedName("Assesment_Desc") var assesmentDesc: String? = null,
        @SerializedName("Content_File_Path") var Content_File_Path: String? = null,
        @SerializedName("assessment_type") var assessmentType: String = "",
        @SerializedName("Content_FileName") var Content_FileName: String? = null
    )


    /**
     * The server nests banks two levels deep, as in {"Response": [[bank, bank], [bank]]}. Each
     * inner list is one group of banks.
     */
    data class ResponseQuestion(
        @SerializedName("Response") var responseActivities: List<List<ResponseQuestionBank>> = emptyList()
    )


    /**
     * This is a status record with Int ids and camelCase keys, separate from the string-based
     * AssessmentType.Status. It is not Parcelable, and every field is required by the constructor.
     */
    data class Status(
        @SerializedName("studentId") val studentId : Int,
        @SerializedName("activityId") val activityId : Int,
        @SerializedName("contentMasterId") val contentId : Int,
        @SerializedName("time_taken") val timeTaken : String,
        @SerializedName("marks") val marks : Int,
        @SerializedName("status") val status : String,
        @SerializedName("asssessmentId") val assessmentId : Int,
        @SerializedName("lastUpdateID") val lastUpdatedId : Int
    )

}
