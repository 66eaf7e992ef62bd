/*
 * Gson-mapped teacher record holding experience and education lists and a name, made Parcelable so
 * it can be passed between Android components. The parcel constructor fills the default empty
 * lists in place.
 */
package app.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TeacherInfo() : Parcelable {
    @SerializedName("teacherExperience")
    var experiences: List<WorkExperience> = ArrayList()

    @SerializedName("TeacherEducation")
    var educations: List<EducationDetails> = ArrayList()
    var name: String? = null

    /**
     * Reads experiences, educations, then name, which must mirror writeToParcel's order; changing
     * one side alone misaligns every field.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readList(experiences,WorkExperience::class.java.classLoader)
        parcel.readList(educations,EducationDetails::class.java.classLoader)
        name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(experiences)
        parcel.writeList(educations)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TeacherInfo> {
        override fun createFromParcel(parcel: Parcel): TeacherInfo {
            return TeacherInfo(parcel)
        }

        override fun newArray(size: Int): Array<TeacherInfo?> {
            return arrayOfNulls(size)
        }
    }
}
