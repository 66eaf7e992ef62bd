/*
 * Gson models for a question sent when creating an assessment, holding the question text, type id,
 * options, answer, level and attached file details; SerializedName fixes each JSON key.
 */
package app.garrilor.assessment

import com.google.gson.annotations.SerializedName

/**
 * Only fileName and filePath are mutable; every other field is fixed at construction, and all but
 * question and typeId may be null.
 */
data class Question constructor(
    @SerializedName("question") val question: String,
    @SerializedName("question_type") val typeId: Long,
    @SerializedName("options") val options: List<Option?>? = null,
    @SerializedName("answers") val answer: Answer? = null,
    @SerializedName("question_content_filename") var fileName: String? = null,
    @SerializedName("level") val level: Int? = null,
    @SerializedName("question_filetype_id") val fileTypeId: String? = null,
    @SerializedName("question_content_file_path") var filePath: String? = null,
) {
    /**
     * Elements of the options list may themselves be null, as may the list.
     */
    data class Option(
        @SerializedName("option") val option: String,
        @SerializedName("option_content_file_path") var filePath: String? = null,
        @SerializedName("option_content_filename") var fileName: String? = null,
        @SerializedName("option_filetype_id") val fileTypeId: String? = null,
    )

    /**
     * answer is required and text is an optional extra.
     */
    data class Answer(
        @SerializedName("answer") var answer: String,
        @SerializedName("answer_additional_text") var text: String? = null,
    )
}
