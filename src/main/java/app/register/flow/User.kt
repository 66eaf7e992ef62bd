/*
 * Models a registered user record that moves two ways: as JSON, where each field binds to a key
 * through Gson's SerializedName, and between Android components through Parcel. writeToParcel
 * writes the twenty-five string fields in declaration order. It then writes, for each of the three
 * optional detail objects, an int flag followed by that object's own fields, and the companion
 * CREATOR reads the same sequence back by position. Teacher, Institute and Guardian each pair
 * their own writeToParcel with a CREATOR in the same way, and User delegates to them. Nothing in
 * the parcel is tagged, so any field added, removed or reordered must change in the writer and the
 * reader together.
 */
package app.register.flow

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Every property is a var with a default, so a User can be built empty and filled in later.
 * lastUpdateTimestamp's default joins a UTC date, a literal T and a UTC time, with milliseconds
 * fixed at .000 and the offset fixed at +0000; a User built at 09:05:07 UTC gets a value ending
 * T09:05:07.000+0000. The default is evaluated again on each construction that omits it, so two
 * Users built at different seconds differ in this field and are unequal under the data class
 * equals.
 */
data class User(
    @SerializedName("institutionUserName")    var institutionUserName: String = "",
    @SerializedName("institutionUserPassword") var institutionUserPassword: String = "",
    @SerializedName("userTaxId")        var pan: String = "",
    @SerializedName("userUniqueId")       var aadhar: String = "",
    @SerializedName("firstName")        var firstName: String = "",
    @SerializedName("middleName")       var middleName: String = "",
    @SerializedName("lastName")         var lastName: String = "",
    @SerializedName("dateOfBirth")       var dob: String = "",
    @SerializedName("gender")         var gender: String = "",
    @SerializedName("primaryContactNumber")  var primaryContactNumber: String = "",
    @SerializedName("secondaryContactNumber") var phone: String = "",
    @SerializedName("emailId")        var emailId: String = "",
    @SerializedName("address")        var address: String = "",
    @SerializedName("streetAddress")      var streetAddress: String = "",
    @SerializedName("state")         var state: String = "",
    @SerializedName("city")          var city: String = "",
    @SerializedName("pincode")        var pincode: String = "",
    @SerializedName("imageUrl")        var imageUrl: String = "",
    @SerializedName("lastUpdateId")       var lastUpdateId: String = "",
    // Defaults to the current time as "yyyy-MM-ddTHH:mm:ss.000+0000"
    @SerializedName("lastUpdateTimestamp")  var lastUpdateTimestamp: String = Date().let { date ->
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(date) + "T" + SimpleDateFormat(
            "HH:mm:ss",
            Locale.US
        ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date) + ".000+0000"
    },
    @SerializedName("institutionUserRole")   var institutionUserRole: String = "",
    @SerializedName("institutionUserStatus") var institutionUserStatus: String = "",
    @SerializedName("userEnrollDate")     var userEnrollDate: String = "",
    @SerializedName("userEndDate")       var userEndDate: String = "",
    @SerializedName("lAST_UPDATE_ID")      var updateId: String = "",
    @SerializedName("institutionTeacherDtlDtoNew") var teacherDetail: Teacher? = null,
    @SerializedName("institutionStudentDtlDtoNew") var studentDetail: Institute? = null,
    @SerializedName("guardianDetailsDto")       var guardianDetail: Guardian? = null,
) : Parcelable {

    // Every value written here is consumed at the same position by User.CREATOR. The 25 strings
    // are non-null by type, which is what lets the reader apply !! to each readString.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(institutionUserName)
            writeString(institutionUserPassword)
            writeString(pan)
            writeString(aadhar)
            writeString(firstName)
            writeString(middleName)
            writeString(lastName)
            writeString(dob)
            writeString(gender)
            writeString(primaryContactNumber)
            writeString(phone)
            writeString(emailId)
            writeString(address)
            writeString(streetAddress)
            writeString(state)
            writeString(city)
            writeString(pincode)
            writeString(imageUrl)
            writeString(lastUpdateId)
            writeString(lastUpdateTimestamp)
            writeString(institutionUserRole)
            writeString(institutionUserStatus)
            writeString(userEnrollDate)
            writeString(userEndDate)
            // updateId and lastUpdateId are separate properties bound to different JSON keys, so
            // each takes its own slot in the parcel.
            writeString(updateId)
            // Each nested object is preceded by a presence flag
            val teacher = teacherDetail
            // The flag is 1 when the detail is present and 0 when it is null, and the reader
            // treats any non-zero value as present. For example, with only guardianDetail set, the
            // tail after the strings is 0, 0, 1, then studentId, type and relation.
            if (teacher != null) {
                writeInt(1)
                // flags is passed as 0 to the nested writes; the nested writeToParcel methods
                // shown here never read it.
                teacher.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
            val student = studentDetail
            if (student != null) {
                writeInt(1)
                student.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
            val guardian = guardianDetail
            if (guardian != null) {
                writeInt(1)
                guardian.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
        }
    }

    // Returning 0 means the parcelled data holds no file descriptors; each nested class returns
    // the same.
    override fun describeContents(): Int {
        return 0
    }

    // The constructor values are read-only once a Teacher is built. institutionId falls back to
    // 426 when the constructor is called without it.
    data class Teacher(
        @SerializedName("cLASS")        val whichClass: String = "",
        @SerializedName("cLASSTEACHERFLAG")  val flag: String = "",
        @SerializedName("lASTUPDATEID")     val lastUpdatedId: String = "",
        @SerializedName("sUBJECT")       val subject: String = "",
        @SerializedName("tEACHERTYPE")      val type: String = "",
        @SerializedName("iNSTITUTIONID")     val institutionId: Int = 426,
        @SerializedName("iNSTITUTIONUSERIDTEACHER") val id: Int = 0,
        @SerializedName("sEC")          val section: String = "",
    ) : Parcelable {
        /** The teacher's phone country, as the registration form sets it. */
        @SerializedName("countryDialCode")
        var countryDialCode: String = ""
        /**
         * The two country fields are declared in the body rather than the constructor, so they
         * fall outside the data class equals, hashCode, toString and copy. As a result, copy()
         * yields a Teacher whose country fields are empty strings, and two Teachers that differ
         * only here compare equal.
         */
        @SerializedName("countryIso2")
        var countryIso2: String = ""

        /**
         * Order is five strings, two ints, section, then the two country fields. This must match
         * the read order in Teacher.CREATOR.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.apply {
                writeString(whichClass)
                writeString(flag)
                writeString(lastUpdatedId)
                writeString(subject)
                writeString(type)
                // institutionId and id are written with writeInt, so the reader must call readInt
                // at these positions, not readString.
                writeInt(institutionId)
                writeInt(id)
                writeString(section)
                writeString(countryDialCode)
                writeString(countryIso2)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives Teacher the static CREATOR field that Parcel
         * unmarshalling looks up; User.CREATOR also calls it directly.
         */
        companion object CREATOR : Parcelable.Creator<Teacher> {
            override fun createFromParcel(parcel: Parcel): Teacher {
                // The eight constructor values are read in write order, and !! relies on the
                // writer having stored non-null strings.
                return Teacher(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                ).apply {
                    // The country fields cannot be passed to the constructor, so they are assigned
                    // after construction. They are read last because they were written last.
                    countryDialCode = parcel.readString()!!
                    countryIso2 = parcel.readString()!!
                }
            }

            override fun newArray(size: Int): Array<Teacher?> {
                return arrayOfNulls(size)
            }
        }
    }

    // whichClass is an Int here, while Teacher maps the same cLASS key to a String, so this parcel
    // slot is an int.
    data class Institute(
        @SerializedName("board")    var board: String = "",
        @SerializedName("cLASS")    var whichClass: Int = 0,
        @SerializedName("sTUDENTNAME") var sTUDENTNAME: String = "",
        @SerializedName("fathers_Name") var parentName: String = "",
    ) : Parcelable {
        /**
         * Writes four values in the order board, whichClass, sTUDENTNAME, parentName. No presence
         * flag is written here because User writes that flag before calling in.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(board)
            parcel.writeInt(whichClass)
            parcel.writeString(sTUDENTNAME)
            parcel.writeString(parentName)
        }

        override fun describeContents(): Int {
            return 0
        }

        data class Name(
            @SerializedName("institutionName") var instituteName: String = "",
        ) : Parcelable {
            /**
             * The parcel holds only instituteName, which Name.CREATOR reads back with
             * readString()!!.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(instituteName)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Name> {
                override fun createFromParcel(parcel: Parcel): Name {
                    return Name(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Name?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Reads the four values by position. The nested data sits inline in the enclosing User
         * parcel, so a mismatch with writeToParcel would shift every later read there, including
         * the guardian flag.
         */
        companion object CREATOR : Parcelable.Creator<Institute> {
            override fun createFromParcel(parcel: Parcel): Institute {
                return Institute(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                )
            }

            override fun newArray(size: Int): Array<Institute?> {
                return arrayOfNulls(size)
            }
        }
    }

    // relation binds only to the key spelled reletionship, so JSON that uses any other spelling
    // leaves it at its empty default.
    data class Guardian(
        @SerializedName("institutionUserIDStudent") var studentId: Int = 0,
        @SerializedName("guardianType")       var type: String = "",
        @SerializedName("reletionship")       var relation: String = "",

        ) : Parcelable {
        /**
         * studentId goes first as an int, then type and relation as strings; Guardian.CREATOR
         * reads them back in the same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(studentId)
            parcel.writeString(type)
            parcel.writeString(relation)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Guardian> {
            /**
             * readInt and the two readString calls must stay in this order to match writeToParcel.
             */
            override fun createFromParcel(parcel: Parcel): Guardian {
                return Guardian(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                )
            }

            override fun newArray(size: Int): Array<Guardian?> {
                return arrayOfNulls(size)
            }
        }
    }

    // createFromParcel must consume the values in the exact sequence writeToParcel produced: 25
    // strings, then a flag and a body for teacher, student and guardian in turn.
    companion object CREATOR : Parcelable.Creator<User> {
        /**
         * The lastUpdateTimestamp default is never evaluated here, because the parcelled value is passed in
         * its place. A restored user therefore keeps its original timestamp rather than the time
         * of restoring.
         */
        override fun createFromParcel(parcel: Parcel): User {
            // The arguments are positional, so their order follows the constructor's parameter
            // order, which in turn matches the write order. Each of the three trailing ifs reads a
            // presence flag and calls the nested CREATOR only when the flag is non-zero, leaving
            // that property null otherwise.
            return User(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0)
                    Teacher.CREATOR.createFromParcel(parcel)
                else null,
                if (parcel.readInt() != 0)
                    Institute.CREATOR.createFromParcel(parcel)
                else null,
                if (parcel.readInt() != 0)
                    Guardian.CREATOR.createFromParcel(parcel)
                else null,
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * expects when unmarshalling typed arrays.
         */
        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
