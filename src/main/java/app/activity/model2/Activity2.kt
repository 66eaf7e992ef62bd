/*
 * Models the JSON payloads for activities, their contents, levels and progress, which Gson maps
 * through the SerializedName keys, and lets activities, contents and levels travel in Android
 * Parcels. Activity2 is the root type, and its nested classes cover the related payloads. Each
 * nested Response pairs an attributes block with a list under "responseList". Every Parcel
 * constructor reads its fields in exactly the order its writeToParcel writes them. Level writes a
 * count and then each nested Content, so reading it back depends on that same sequence.
 */
package app.activity.model2

import android.os.Parcel
import android.os.Parcelable
import app.assessment3.Assessment
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * Only id, name and imageUrl are part of the constructor and the parcel, so the three values
 * survive a round trip through a Parcel.
 */
open class Activity2(
    @SerializedName("Activity_ID") var id: String = "",
    @SerializedName("Activity_Desc") var name: String = "",
    @SerializedName("Activity_Image_URL") var imageUrl: String? = null
) : Parcelable {

    /**
     * type and code are never written to the Parcel, so an Activity2 rebuilt from a Parcel has
     * both set to null.
     */
    var type: String? = null
    var code: String? = null

    /**
     * Reads id, name and imageUrl in the order writeToParcel writes them; the !! throws if a null
     * string sits where id or name is expected.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()
    )

    /**
     * Case-insensitive substring test on the description, so "Reading Comprehension 1" gives true;
     * these flags depend on the display text only, not on type or code.
     */
    val isComprehension: Boolean
        get() = name.contains("comprehension", true)

    val isComingSoon: Boolean
        get() = name.contains("coming soon", true)

    val isQuestion: Boolean
        get() = name.contains("question", true)

    override fun toString(): String {
        return name
    }

    /**
     * The write order must stay in step with the Parcel constructor above; swapping two lines
     * would silently swap the fields on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            writeString(name)
            writeString(imageUrl)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = ActivityCreator()
    }

    data class Response(
        @SerializedName("attributes") var attributes: ApiResponse? = null,
        @SerializedName("responseList") var activities: List<Activity2>? = null
    )

    /**
     * newArray returns an array of the requested size filled with nulls; createFromParcel fills
     * the entries.
     */
    class ActivityCreator : Parcelable.Creator<Activity2> {
        override fun createFromParcel(parcel: Parcel): Activity2 {
            return Activity2(parcel)
        }

        override fun newArray(size: Int): Array<out Activity2?> {
            return arrayOfNulls(size)
        }
    }

    data class Content(
        @SerializedName("content_name") var name: String,
        @SerializedName("content_id") var id: String,
        @SerializedName("Amount") var amount: String?,
        @SerializedName("Board_Desc") var board: String?,
        @SerializedName("Product_CODE") var product_code: String?,
        @SerializedName("content_image_url") var imageURL: String?
    ) : Parcelable {

        /**
         * Fields are read as name, id, amount, board, product_code and imageURL, matching
         * writeToParcel; name and id must not have been written as null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.apply {
                writeString(name)
                writeString(id)
                writeString(amount)
                writeString(board)
                writeString(product_code)
                writeString(imageURL)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = ProductContentCreator()
        }

        /**
         * data is typed Any?, so Gson fills it with its generic map, list or primitive form rather
         * than a specific class.
         */
        data class Response(
            @SerializedName("attributes") var attributes: Attributes? = null,
            @SerializedName("responseList") var contents: List<Content>? = null,
            @SerializedName("responseDataTO") var data: Any? = null
        )

        data class Attributes(
            @SerializedName("content_params") var params: List<Any>? = null,
            @SerializedName("status_desc") var description: String? = null,
            @SerializedName("status") var status: String? = null
        )

        /**
         * Not Parcelable and has no JSON keys, so it is assembled in code; each Detail gets its
         * own new empty media list by default.
         */
        data class Detail(
            val content: Content,
            val assessmentDetail: Assessment.AssessmentType.Detail,
            val details : ArrayList<Media> = arrayListOf()
        )

        class ProductContentCreator : Parcelable.Creator<Content> {
            override fun createFromParcel(parcel: Parcel): Content {
                return Content(parcel)
            }

            override fun newArray(size: Int): Array<out Content?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Separate from the outer Activity2.Progress: it uses the key "Student_Id" and holds marks
         * as a string, keyed per content master.
         */
        data class Progress(
            @SerializedName("Status") var status: String? = null,
            @SerializedName("Student_Id") var studentId: String? = null,
            @SerializedName("Marks") var marks: String? = null,
            @SerializedName("Content_Master_Id") var contentMasterId: Int = 0,
            @SerializedName("Content_Master_Name") var contentMasterName: String? = null
        ) {
            data class Response(
                @SerializedName("attributes") var attributes: ApiResponse? = null,
                @SerializedName("responseList") var data: List<Progress>? = null
            )
        }
    }

    data class Request(
        @SerializedName("studentId") val studentId: String
    )

    /**
     * Progress per activity for one student, as returned for a Request carrying a studentId.
     */
    data class Progress(
        @SerializedName("Student_ID") var studentId: Int = 0,
        @SerializedName("Activity_ID") var activityId: Int = 0,
        @SerializedName("Activity_Desc") var label: String? = null,
        @SerializedName("Activity_Progress_Percentage") var progress: Float = 0f
    ) {
        /**
         * Treats progress as a fraction and truncates, so 0.456 gives 45 and 0.999 gives 99.
         */
        val percent : Int get() = (progress * 100).toInt()

        data class Response(
            @SerializedName("attributes") var attributes: ApiResponse? = null,
            @SerializedName("responseList") var progresses : List<Progress>? = null,
            @SerializedName("responseDataTO") var data: Any? = null
        )
    }

    /**
     * contents holds Level.Content, the nested type below, not Activity2.Content.
     */
    data class Level(
        @SerializedName("Contents") val contents: List<Content>,
        @SerializedName("level") val level: String
    ) : Parcelable {
        /**
         * Reads the count written first, then calls Content(parcel) directly that many times, then
         * reads the level string; a count of 0 yields an empty list.
         */
        constructor(parcel: Parcel) : this(
            mutableListOf<Content>().apply {
                parcel.readInt().also { size ->
                    for (i in 0 until size) {
                        add(Content(parcel))
                    }
                }
            },
            parcel.readString()!!
        )

        companion object {
            @JvmField
            val CREATOR = LevelCreator()
        }

        class LevelCreator : Parcelable.Creator<Level> {
            override fun createFromParcel(parcel: Parcel): Level {
                return Level(parcel)
            }

            override fun newArray(size: Int): Array<out Level?> {
                return arrayOfNulls(size)
            }

        }

        /**
         * Writes the list size, then each item through its own writeToParcel, then level; this
         * order is what the Parcel constructor expects.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            contents.also { content ->
                parcel.writeInt(content.size)
                content.forEach { it.writeToParcel(parcel, 0) }
            }
            parcel.writeString(level)
        }

        override fun describeContents(): Int {
            return 0
        }

        data class Response(
            @SerializedName("attributes") var attributes: ApiResponse? = null,
            @SerializedName("responseList") var data: List<Level>? = null
        )

        /**
         * activityId and activityName have no SerializedName, so Gson matches them by field name;
         * as vars they can also be set after parsing.
         */
        data class Content(
            @SerializedName("Content_Image_Path") val imageURL: String?,
            @SerializedName("Content_Master_Name") val name: String,
            @SerializedName("Content_Master_ID") val id: String,
            var activityId: String?,
            var activityName: String?
        ) : Parcelable {

            /**
             * Read order is imageURL, name, id, activityId and activityName; only name and id are
             * forced non-null.
             */
            constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )

            companion object {
                @JvmField
                val CREATOR = LevelContentCreator()
            }

            class LevelContentCreator : Parcelable.Creator<Content> {
                override fun createFromParcel(parcel: Parcel): Content {
                    return Content(parcel)
                }

                override fun newArray(size: Int): Array<out Content?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Must write in the same order the constructor above reads, or the fields of a Level's
             * contents come back shifted.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.apply {
                    writeString(imageURL)
                    writeString(name)
                    writeString(id)
                    writeString(activityId)
                    writeString(activityName)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

        }
    }
}
