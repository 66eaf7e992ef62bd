/*
 * Models an account's user record: Gson fills the outer User and its five nested parts from the
 * JSON keys given in the annotations, and Parcelable lets the whole tree travel through an Android
 * Parcel. User writes each nested part in a fixed order, and each part writes its own fields flat
 * with no markers or lengths. Reading works only because every CREATOR consumes values in the
 * exact order its writeToParcel produced them. Reordering, adding or removing a field on one side
 * alone shifts every value that follows.
 */
package app.account

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor. A
 * key missing from the JSON then keeps its default, an empty string, 0, or a fresh nested object.
 */
data class User(
        @SerializedName("institutionCredentialTableDto")
        var profile: Profile = Profile(),
        @SerializedName("institutionCredentialMasterTableDto")
        var institution: Institution = Institution(),
        @SerializedName("institutionStudentDtlTableDto")
        var school: School = School(),
        @SerializedName("teacherEducation")
        var education: Education = Education(),
        @SerializedName("teacherExperience")
        var experience: Experience = Experience()
) : Parcelable {

    /**
     * The nested parts are written back to back in the order profile, institution, school,
     * education, experience. createFromParcel must read them in the same sequence. flags is not
     * forwarded; each part receives 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        profile.writeToParcel(parcel, 0)
        institution.writeToParcel(parcel, 0)
        school.writeToParcel(parcel, 0)
        education.writeToParcel(parcel, 0)
        experience.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as a static CREATOR field on User, the field Android
     * looks up to rebuild the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<User> {
        /**
         * The positional arguments match the write order. Each nested CREATOR advances the parcel
         * past exactly its own fields, leaving the next part to start where the previous one
         * stopped.
         */
        override fun createFromParcel(parcel: Parcel): User {
            return User(
                    Profile.CREATOR.createFromParcel(parcel),
                    Institution.CREATOR.createFromParcel(parcel),
                    School.CREATOR.createFromParcel(parcel),
                    Education.CREATOR.createFromParcel(parcel),
                    Experience.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

    data class Profile(
            @SerializedName("fIRSTNAME")
            var firstName: String = "",
            @SerializedName("lASTNAME")
            var lastName: String = "",
            @SerializedName("mIDDLENAME")
            var middleName: String = "",
            @SerializedName("cITY")
            var city: String = "",
            @SerializedName("pINCODE")
            var pincode: String = "",
            @SerializedName("sTATE")
            var state: String = "",
            @SerializedName("sTREETADDRESS")
            var address: String = "",
            @SerializedName("gENDER")
            var gender: String = "",
            @SerializedName("dATEOFBIRTH")
            var dob: String = "",
            @SerializedName("iNSTITUTIONUSERID")
            var id: Int = 0,
            @SerializedName("iNSTITUTIONUSERNAME")
            var username: String = "",
            @SerializedName("iMAGEURL")
            var imageURL: String = "",
            @SerializedName("pRIMARYCONTACTNUMBER")
            var mobile: String = "",
            @SerializedName("sECONDARYCONTACTNUMBER")
            var phone: String = "",
            @SerializedName("eMAILID")
            var emailId: String = ""
    ) : Parcelable {

        /**
         * Fifteen values are written: nine strings, the int id, then five more strings. The
         * matching reader must place readInt at the tenth position.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(firstName)
            parcel.writeString(lastName)
            parcel.writeString(middleName)
            parcel.writeString(city)
            parcel.writeString(pincode)
            parcel.writeString(state)
            parcel.writeString(address)
            parcel.writeString(gender)
            parcel.writeString(dob)
            parcel.writeInt(id)
            parcel.writeString(username)
            parcel.writeString(imageURL)
            parcel.writeString(mobile)
            parcel.writeString(phone)
            parcel.writeString(emailId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Profile> {
            override fun createFromParcel(parcel: Parcel): Profile {
                // The arguments follow the constructor's parameter order, which mirrors the write
                // order. Moving readInt would make it consume part of a string, and every later
                // field would be misread.
                return Profile(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Profile?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * The id defaults to 1, unlike the other numeric fields here, which default to 0.
     */
    data class Institution(
            @SerializedName("iNSTITUTIONID")
            var id: Int = 1,
            @SerializedName("iNSTITUTIONUSERROLE")
            var role: String = "",
            @SerializedName("iNSTITUTIONNAME")
            var name: String = ""
    ) : Parcelable {

        /**
         * The order is int id, then role, then name; createFromParcel reads an int first for the
         * same reason.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(role)
            parcel.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Institution> {
            override fun createFromParcel(parcel: Parcel): Institution {
                return Institution(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Institution?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * The JSON key fathersName feeds the property guardianName.
     */
    data class School(
            @SerializedName("cLASS")
            var whichClass: String = "",
            @SerializedName("board")
            var board: String = "",
            @SerializedName("fathersName")
            var guardianName: String = ""
    ) : Parcelable {

        /**
         * The order whichClass, board, guardianName must match the three readString calls in
         * createFromParcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(whichClass)
            parcel.writeString(board)
            parcel.writeString(guardianName)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<School> {
            override fun createFromParcel(parcel: Parcel): School {
                return School(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<School?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Education and Experience both map a teacherId key but hold it separately. Each part carries
     * its own copy, and nothing links the two values.
     */
    data class Education(
            @SerializedName("degree")
            var degree: String = "",
            @SerializedName("teacherId")
            var teacherId: Int = 0
    ) : Parcelable {

        /**
         * One string then one int. The reader mirrors this with readString followed by readInt.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(degree)
            parcel.writeInt(teacherId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Education> {
            override fun createFromParcel(parcel: Parcel): Education {
                return Education(
                        parcel.readString()!!,
                        parcel.readInt())
            }

            override fun newArray(size: Int): Array<Education?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Same shape as Education, a string plus teacherId, so both use the same string-then-int
     * parcel layout.
     */
    data class Experience(
            @SerializedName("company")
            var company: String = "",
            @SerializedName("teacherId")
            var teacherId: Int = 0
    ) : Parcelable {

        /**
         * Written as company then teacherId; createFromParcel reads them back in that order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(company)
            parcel.writeInt(teacherId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Experience> {
            override fun createFromParcel(parcel: Parcel): Experience {
                return Experience(
                        parcel.readString()!!,
                        parcel.readInt())
            }

            override fun newArray(size: Int): Array<Experience?> {
                return arrayOfNulls(size)
            }
        }

    }

}
