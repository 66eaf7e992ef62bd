/*
 * Models the data exchanged for a benchmark. Benchmark carries one user's marks for a dashboard
 * activity and is posted as the request. Activity, Question, Option and Answer model the activity
 * and question tree. Response and Attributes model the reply, and Status holds a completion flag,
 * an optional level and a pair of activity and question lists. Gson maps JSON keys through the
 * SerializedName annotations. Each Parcelable writes its fields in a fixed order, and its creator
 * reads them back in that same order, with nested lists written as a count followed by each
 * element inline.
 */
package app.benchmark

import android.os.Parcel
import android.os.Parcelable
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * One user's scores for a dashboard activity at a level; total and each Marks.marks are var, so
 * they can be updated on an existing instance.
 */
data class Benchmark(
    @SerializedName("dashBoard_Activity_Id")
    val dashboardActivityId: Int,
    @SerializedName("level")
    val level: Int,
    @SerializedName("student_Id")
    val userId: Int,
    @SerializedName("total")
    var total: Int,
    @SerializedName("activitiesMarks")
    val marks: ArrayList<Marks>
) : Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable lookup
         * expects to find it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Benchmark> = BenchmarkCreator()
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * The write order must match the reads in BenchmarkCreator; with two marks this writes nine
     * ints: id, level, userId, total, the count 2, then two ints for each mark.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(dashboardActivityId)
            writeInt(level)
            writeInt(userId)
            writeInt(total)
            writeInt(marks.size)
            // Marks are written inline with no class name, so the reader must call Marks.CREATOR
            // directly rather than a generic readParcelable.
            marks.forEach { it.writeToParcel(parcel, 0) }
        }
    }

    class BenchmarkCreator : Parcelable.Creator<Benchmark> {
        override fun createFromParcel(parcel: Parcel): Benchmark {
            // Named arguments are evaluated in source order, so the reads happen in the same
            // sequence as the writes.
            return Benchmark(
                dashboardActivityId = parcel.readInt(),
                level = parcel.readInt(),
                userId = parcel.readInt(),
                total = parcel.readInt(),
                marks = ArrayList<Marks>().apply {
                    // The count is read first, and repeat runs zero times for an empty list, which
                    // yields an empty ArrayList.
                    repeat(parcel.readInt()) {
                        add(Marks.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        /**
         * This returns an array of the requested size with every slot null, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<Benchmark?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * This holds the score for a single activity, and it is nested in Benchmark's activitiesMarks
     * list.
     */
    data class Marks(
        @SerializedName("marks")
        var marks: Int,
        @SerializedName("activity_Id")
        val activityId: Int
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Marks> = MarksCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                // The mark is written before activityId, which matches the read order in
                // MarksCreator.
                writeInt(marks)
                writeInt(activityId)
            }
        }

        class MarksCreator : Parcelable.Creator<Marks> {
            override fun createFromParcel(parcel: Parcel): Marks {
                return Marks(
                    marks = parcel.readInt(),
                    activityId = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Marks?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * This is not Parcelable and has no JSON names, so it is only built in code; level is
     * nullable, so it can be absent.
     */
    data class Status(
        val isCompleted: Boolean,
        val level: Int?,
        val data: Pair<List<Activity>, List<Question>>
    )

    data class Activity(
        @SerializedName("Activity_ID")
        val activityId: String,
        @SerializedName("Activity_Description")
        val activityDesc: String,
        @SerializedName("Activity_Image_URL")
        val activityImageURL: String?,
        @SerializedName("Questions")
        val questions: List<Question>
    ) : Parcelable {

        //secondary constructor
        constructor(parcel: Parcel) : this(
            activityId = parcel.readString()!!,
            activityDesc = parcel.readString()!!,
            activityImageURL = parcel.readString(),
            questions = ArrayList<Question>().apply {
                // Each Question constructor reads exactly its own fields, so the next read after
                // this loop starts right after the last question.
                repeat(parcel.readInt()) {
                    add(Question.CREATOR.createFromParcel(parcel))
                }
            }
        )

        /**
         * activityImageURL may be null; writeString accepts null, and the plain readString on the
         * other side returns it unchanged, while the other two strings are read with a non-null
         * assertion.
         */
        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            with(parcel) {
                writeString(activityId)
                writeString(activityDesc)
                writeString(activityImageURL)
                writeInt(questions.size)
                questions.forEach { it.writeToParcel(parcel, 0) }
            }
        }

        override fun describeContents(): Int = 0

        companion object {

            @JvmField
            val CREATOR: android.os.Parcelable.Creator<Activity> =
                ActivityCreator()
        }

        class ActivityCreator : Parcelable.Creator<Activity> {

            override fun createFromParcel(parcel: Parcel): Activity {
                return Activity(parcel)
            }

            override fun newArray(size: Int): Array<Activity?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * activity is the only property without a SerializedName, and it is a var, so it can be set
     * after parsing.
     */
    data class Question(
        @SerializedName("Question_Type")
        val type: String?,
        @SerializedName("File_Type_ID")
        val fileTypeId: String?,
        @SerializedName("Activity_Id")
        val activityId: String,
        @SerializedName("Question_ID")
        val id: Int,
        @SerializedName("Question")
        val question: String,
        @SerializedName("Level")
        val level: String,
        @SerializedName("Content_FileName")
        val fileName: String?,
        @SerializedName("Content_file_path")
        val filePath: String?,
        @SerializedName("Answer")
        val answers: List<Answer>?,
        @SerializedName("Options")
        val options: List<Option>,
        var activity: String
    ) : Parcelable {


        data class Option(
            @SerializedName("Option_ID")
            val optionId: Int,
            @SerializedName("Option_Sequence_ID")
            val sequenceId: String,
            @SerializedName("File_Type_ID")
            val fileTypeId: String?,
            @SerializedName("Option")
            val option: String,
            @SerializedName("Content_FileName")
            val fileName: String?,
            @SerializedName("Content_file_path")
            val filePath: String?
        ) : Parcelable {
            /**
             * The positional arguments follow the write order below: optionId, sequenceId,
             * fileTypeId, option, fileName and filePath; only sequenceId and option are asserted
             * non-null.
             */
            constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )

            override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
                parcel.writeInt(optionId)
                parcel.writeString(sequenceId)
                parcel.writeString(fileTypeId)
                parcel.writeString(option)
                parcel.writeString(fileName)
                parcel.writeString(filePath)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Option> = OptionCreator()
            }

            class OptionCreator : Parcelable.Creator<Option> {
                override fun createFromParcel(parcel: android.os.Parcel): Option {
                    return Option(parcel)
                }

                override fun newArray(size: Int): Array<Option?> {
                    return arrayOfNulls(size)
                }
            }

        }

        data class Answer(
            @SerializedName("Option_ID")
            val optionId: String,
            @SerializedName("Additional_Text")
            val additionalText: String
        ): Parcelable {
            /**
             * Both strings are non-null and are read in the order they are written: optionId, then
             * additionalText.
             */
            constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
                parcel.writeString(optionId)
                parcel.writeString(additionalText)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Answer> = AnswerCreator()
            }

            class AnswerCreator : Parcelable.Creator<Answer> {
                override fun createFromParcel(parcel: android.os.Parcel): Answer {
                    return Answer(parcel)
                }

                override fun newArray(size: Int): Array<Answer?> {
                    return arrayOfNulls(size)
                }
            }

        }

        //secondary constructor
        constructor(parcel: android.os.Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readInt()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            // a leading flag tells whether the answer list was written at all
            if (parcel.readInt() != 0) {
                // A null list writes only the flag 0, and an empty list writes 1 and then 0, so
                // null and empty both survive the round trip as distinct values.
                ArrayList<Answer>().apply {
                    repeat(parcel.readInt()) {
                        add(Answer.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            },
            ArrayList<Option>().apply {
                // Options have no flag because the list is non-null; the count is always written,
                // even when it is zero.
                repeat(parcel.readInt()) {
                    add(Option.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readString()!!
        )

        /**
         * The field order here must match the secondary constructor exactly, because a single
         * mismatch would shift every later read.
         */
        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            with(parcel) {
                writeString(type)
                writeString(fileTypeId)
                writeString(activityId)
                writeInt(id)
                writeString(question)
                writeString(level)
                writeString(fileName)
                writeString(filePath)
                if (answers == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(answers.size)
                    answers.forEach { it.writeToParcel(parcel, 0) }
                }
                // The options come after the whole answers block, whichever branch above ran.
                writeInt(options.size)
                options.forEach { it.writeToParcel(parcel, 0) }
                // activity is written last, matching the final asserted read in the secondary
                // constructor.
                writeString(activity)
            }
        }

        override fun describeContents(): Int = 0

        companion object {
            /**
             * field:JvmField targets the backing field and has the same effect as JvmField on the
             * other CREATORs.
             */
            @field:JvmField
            val CREATOR: Parcelable.Creator<Question> = QuestionCreator()
        }

        class QuestionCreator : Parcelable.Creator<Question> {
            override fun createFromParcel(parcel: Parcel): Question {
                return Question(parcel)
            }

            override fun newArray(size: Int): Array<Question?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * Every property has a default, so a Response built with no arguments has no activities and a
     * fresh Attributes.
     */
    data class Response(

        @SerializedName("responseList")
        var responses: List<Activity> = emptyList(),
        @SerializedName("attributes")
        var attributes: Attributes = Attributes()
    )

    /**
     * The levelcompleted key maps to data, and it stays null when the server omits it.
     */
    data class Attributes(
        @SerializedName("levelcompleted")
        var data: Int? = null
    ) : ApiResponse()


}
