/*
 * Models a student's level progress as Gson decodes it: a response envelope holds a list of Data2,
 * each Data2 holds a list of Level, and each Level holds a list of Module progress records. Module
 * is the only Parcelable type, so it alone can be passed in an Intent or Bundle, field by field in
 * one fixed order. Each class defines equality and hashing over its own fields, so lists compare
 * element by element all the way down the nesting.
 */
package app.activity.model3

import android.os.Parcel
import android.os.Parcelable
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * One CEFR level with its block count and its list of modules. Its own fields are declared below
 * the nested classes.
 */
class Level {


    /**
     * Envelope for the level call. Gson fills data from "responseList" and attributes from
     * "attributes", and the private setters stop other code from reassigning either field.
     */
    class LevelResponse {
        @field:SerializedName(value = "responseList")
        var data: List<Data2>? = null
            private set
        @field:SerializedName(value = "attributes")
        var attributes: ApiResponse? = null
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LevelResponse) return false

            if (data != other.data) return false
            if (attributes != other.attributes) return false

            return true
        }

        override fun hashCode(): Int {
            // hashCode folds attributes before data, while equals checks data first. Both use the
            // same two fields, so equal responses still hash equal.
            var result = attributes?.hashCode() ?: 0
            result = 31 * result + (data?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Response(attributes=$attributes, data=$data)"
        }


    }

    /**
     * Holds the "StudentLevel" array of outer Level objects. Unlike the envelope fields, its
     * setter is public.
     */
    class Data2 {
        @field:SerializedName(value = "StudentLevel")
        var studentLevels: List<Level>? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data2) return false

            if (studentLevels != other.studentLevels) return false

            return true
        }

        override fun hashCode(): Int {
            return studentLevels?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Data(studentLevels=$studentLevels)"
        }


    }

    /**
     * The constructor arguments are plain parameters copied into the properties below, so the
     * SerializedName annotations sit on those properties' backing fields. Gson can create a Module
     * through the no-arg constructor, and in that case any key missing from the JSON keeps its
     * locked, zero or empty default.
     */
    class Module(cefrLevel: String,
                 level: Int,
                 startDate: String?,
                 endDate: String?,
                 progress: Int,
                 strStartDate: String,
                 assessmentProgress: Int,
                 isLocked: Boolean) : Parcelable {

        // Empty module, locked by default
        constructor() : this("", 0, null, null, 0, "", 0, true)

        @field:SerializedName(value = "cefr_level")
        val cefrLevel: String = cefrLevel

        @field:SerializedName(value = "level")
        var level: Int = level

        @field:SerializedName(value = "Level_Start_Date")
        val startDate: String? = startDate

        @field:SerializedName(value = "Level_End_Date")
        val endDate: String? = endDate

        @field:SerializedName(value = "Overall_Progress_Percentage")
        var progress: Int = progress

        /**
         * strStartDate, assessmentProgress and isLocked have no SerializedName annotation, so Gson
         * matches them only by their own field names.
         */
        var strStartDate: String = strStartDate

        var assessmentProgress: Int = assessmentProgress

        var isLocked: Boolean = isLocked

        /**
         * Write order is string, int, string, string, int, string, int, int. isLocked is stored as
         * 1 or 0 because it goes through writeInt.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cefrLevel)
            parcel.writeInt(level)
            parcel.writeString(startDate)
            parcel.writeString(endDate)
            parcel.writeInt(progress)
            parcel.writeString(strStartDate)
            parcel.writeInt(assessmentProgress)
            parcel.writeInt(if (isLocked) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Module) return false

            if (cefrLevel != other.cefrLevel) return false
            if (level != other.level) return false
            if (startDate != other.startDate) return false
            if (endDate != other.endDate) return false
            if (progress != other.progress) return false
            if (strStartDate != other.strStartDate) return false
            if (assessmentProgress != other.assessmentProgress) return false
            if (isLocked != other.isLocked) return false

            return true
        }

        /**
         * isLocked adds 1 or 0 as the last term. Two modules that differ only in isLocked
         * therefore hash exactly 1 apart.
         */
        override fun hashCode(): Int {
            var result = cefrLevel.hashCode()
            result = 31 * result + level
            result = 31 * result + (startDate?.hashCode() ?: 0)
            result = 31 * result + (endDate?.hashCode() ?: 0)
            result = 31 * result + progress
            result = 31 * result + strStartDate.hashCode()
            result = 31 * result + assessmentProgress
            result = 31 * result + (if (isLocked) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "Module(cefrLevel=$cefrLevel, level=$level, startDate=$startDate, endDate=$endDate, progress=$progress, strStartDate=$strStartDate, assessmentProgress=$assessmentProgress, isLocked=$isLocked)"
        }

        companion object CREATOR : Parcelable.Creator<Module> {
            /**
             * Reads in writeToParcel's order and turns the last int back into a Boolean with != 0.
             * cefrLevel and strStartDate are read with !!, so a null in either slot throws
             * NullPointerException.
             */
            override fun createFromParcel(parcel: Parcel): Module {
                return Module(
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Module?> {
                return arrayOfNulls(size)
            }
        }

    }

    @field:SerializedName(value = "CEFR_Level")
    var cefrLevel: String? = null

    @field:SerializedName(value = "No_Ofblocks")
    var blocks: String? = null

    /**
     * Filled from the "OverAllProgress" array. It stays null when the key is missing.
     */
    @field:SerializedName(value = "OverAllProgress")
    var modules: ArrayList<Module>? = null

    /**
     * modules is compared element by element through Module.equals, so a difference in any
     * module's progress or lock state makes two Levels unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Level) return false

        if (cefrLevel != other.cefrLevel) return false
        if (blocks != other.blocks) return false
        if (modules != other.modules) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cefrLevel?.hashCode() ?: 0
        result = 31 * result + (blocks?.hashCode() ?: 0)
        result = 31 * result + (modules?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Level(cefrLevel=$cefrLevel, blocks=$blocks, modules=$modules)"
    }


}
